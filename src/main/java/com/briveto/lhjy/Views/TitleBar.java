/*
 * Provides a reusable title bar that inflates view_titlebar into itself, caches its title, back
 * area, second left button and right button, and exposes setters that show, hide, relabel or
 * recolor them. Clicking the back area finishes the hosting Activity by default, so the Context
 * given must be an Activity unless setBackClick replaces that listener first.
 */
package com.briveto.lhjy.Views;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.briveto.lhjy.R;

public class TitleBar extends RelativeLayout implements View.OnClickListener {
    RelativeLayout layout_parent;
    LinearLayout layout_back;
    ImageView img_back;
    TextView tv_back;
    TextView tv_right;
    TextView tv_title;
    TextView tv_left2;
    /**
     * Kept for resource lookups and for the Activity cast in onClick.
     */
    Context context;

    public TitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TitleBar(Context context) {
        super(context);
        init(context);
    }

    void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_titlebar, this);

        layout_parent = (RelativeLayout) findViewById(R.id.layout_titlebar_parent);
        tv_title = (TextView) findViewById(R.id.layout_titlebar_title);
        layout_back = (LinearLayout) findViewById(R.id.layout_titlebar_back);
        tv_back = (TextView) findViewById(R.id.layout_titlebar_back_txt);
        tv_left2 = (TextView) findViewById(R.id.layout_titlebar_left_btn2);
        tv_right = (TextView) findViewById(R.id.layout_titlebar_right_btn);
        // Only the back area gets this view as its listener; setBackClick swaps it out.
        layout_back.setOnClickListener(this);
    }

    public void setTitle(String string) {
        // The title must not be null; one over 10 characters keeps its first 10 plus "..", so a
        // 12-character title still shows 12 characters.
        if (string.length() > 10) {
            string = string.substring(0, 10) + "..";
        }
        tv_title.setVisibility(VISIBLE);
        tv_title.setText(string);
    }

    public void setLeftSecondBtn(String text, final View.OnClickListener listener) {
        tv_left2.setVisibility(VISIBLE);
        tv_left2.setText(text);
        // The wrapper turns a null listener into a visible button that does nothing; each call
        // replaces the previous wrapper.
        tv_left2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onClick(view);
                }
            }
        });
    }

    public void hideLeftSecondBtn() {
        tv_left2.setVisibility(GONE);
    }

    public void setTitleColor(int color) {
        tv_title.setTextColor(color);
    }

    /**
     * Takes a color resource id and resolves it, unlike setTitleColor, which takes the color value
     * itself.
     */
    public void setTitleColorResources(int color) {
        tv_title.setTextColor(context.getResources().getColor(color));
    }

    public void setBackTxt(String string) {
        layout_back.setVisibility(VISIBLE);
        tv_back.setText(string);
    }

    public void showBackBtn() {
        layout_back.setVisibility(VISIBLE);
    }

    public void hideBackBtn() {
        layout_back.setVisibility(GONE);
    }

    public void setBackClick(OnClickListener listener) {
        // A null listener is ignored, leaving the one already set, which by default is the finish
        // behavior from init.
        if (listener != null) {
            layout_back.setOnClickListener(listener);
        }
    }

    public void hideTitle() {
        tv_title.setVisibility(GONE);
    }

    public void showTitle() {
        tv_title.setVisibility(VISIBLE);
    }

    public void hideRightBtn() {
        tv_right.setVisibility(GONE);
    }

    public void setRightBtnText(String txt) {
        tv_right.setVisibility(VISIBLE);
        tv_right.setText(txt);
    }

    public void setRightBtnClick(OnClickListener listener) {
        // A null listener is ignored; the right button has no listener until one is set here.
        if (listener != null) {
            tv_right.setOnClickListener(listener);
        }
    }

    /**
     * The parameter is a resource id resolved through the context, not a color value.
     */
    public void setTitleBackground(int color) {
        layout_parent.setBackgroundColor(context.getResources().getColor(color));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // This is the only view wired to this listener, and clicking it closes the screen that
            // hosts the bar.
            case R.id.layout_titlebar_back:
                ((Activity) context).finish();
                break;
        }
    }
}
