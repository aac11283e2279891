/*
 * Builds the content view for a custom dialog with a title and up to two text buttons. Each
 * constructor inflates a layout into this view and then calls setData, which looks up the child
 * views, shows or hides each button by whether its text is empty, and attaches the given listener
 * or, when none is given, one that closes the dialog through DialogUtils.dismissCustom. When both
 * button texts are empty the whole button row and its spacer are hidden.
 */
package com.briveto.lhjy.Views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.briveto.lhjy.R;
import com.briveto.lhjy.utils.DialogUtils;

//这个是可自定义title内容，确定和取消按钮文字，以及这两个按钮的点击事件的列表弹出框的布局
@SuppressLint("ViewConstructor")
public class DialogCustomView extends LinearLayout {
    TextView tv_title;
    TextView btn_right;
    TextView btn_left;
    LinearLayout layout_parent;
    LinearLayout layout_btn;
    View view_space;

    // 这个构造方法，最后一个boolean参数，传true的时候，使用 layout_dialog_custom_same 布局，否则使用 layout_dialog_custom 布局
    public DialogCustomView(Context context, String title, String okBtnLeftText, OnClickListener okBtnLeftClickLisenter, String noBtnRightText, OnClickListener noBtnRightClickLisenter, boolean sameColor) {
        super(context);
        // Both layouts must define every id that findPublicViews looks up, since setData uses
        // those views without null checks.
        LayoutInflater.from(context).inflate(sameColor ? R.layout.layout_dialog_custom_same : R.layout.layout_dialog_custom, this);
        setData(title, okBtnLeftText, okBtnLeftClickLisenter, noBtnRightText, noBtnRightClickLisenter);
    }

    /**
     * Same as the other constructor with sameColor false: this one always uses the
     * layout_dialog_custom layout.
     */
    public DialogCustomView(Context context, String title, String okBtnLeftText, OnClickListener okBtnLeftClickLisenter, String noBtnRightText, OnClickListener noBtnRightClickLisenter) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.layout_dialog_custom, this);
        setData(title, okBtnLeftText, okBtnLeftClickLisenter, noBtnRightText, noBtnRightClickLisenter);
    }

    //设置页面的内容数据
    public void setData(String title, String btnLeftText, OnClickListener btnLeftClickLisenter, String btnRightText, OnClickListener btnRightClickLisenter) {
        // Lookup runs on every call, so setData can be called again later to refill the same
        // inflated view.
        findPublicViews();

        tv_title.setText(title);

        if (!TextUtils.isEmpty(btnLeftText)) {
            btn_left.setVisibility(VISIBLE);
            btn_left.setText(btnLeftText);
            // A null listener is replaced by one that closes the dialog, so a button with text
            // always reacts to a click.
            btn_left.setOnClickListener(btnLeftClickLisenter == null ? new OnClickListener() {
                @Override
                public void onClick(View view) {
                    DialogUtils.dismissCustom();
                }
            } : btnLeftClickLisenter);
        } else {
            btn_left.setVisibility(GONE);
        }

        if (!TextUtils.isEmpty(btnRightText)) {
            btn_right.setVisibility(VISIBLE);
            btn_right.setText(btnRightText);
            btn_right.setOnClickListener(btnRightClickLisenter == null ? new OnClickListener() {
                @Override
                public void onClick(View view) {
                    DialogUtils.dismissCustom();
                }
            } : btnRightClickLisenter);
        } else {
            btn_right.setVisibility(GONE);
        }


        // For example, texts ("OK", null) show the left button, hide the right one and keep the
        // row visible; only two empty texts hide the row.
        if (TextUtils.isEmpty(btnLeftText) && TextUtils.isEmpty(btnRightText)) {
            //隐藏按钮，空出空间
            layout_btn.setVisibility(GONE);
            view_space.setVisibility(GONE);
        } else {
            layout_btn.setVisibility(VISIBLE);
            view_space.setVisibility(VISIBLE);
        }

        // 拦截内容区域的点击
        layout_parent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    // 获取整个页面多个重复使用的控件id
    private void findPublicViews() {
        view_space = findViewById(R.id.layout_dialog_custom_btn_view);
        tv_title = (TextView) findViewById(R.id.tv_title);
        btn_left = (TextView) findViewById(R.id.btn_left);
        btn_right = (TextView) findViewById(R.id.btn_right);
        layout_parent = (LinearLayout) findViewById(R.id.layout_parent);
        layout_btn = (LinearLayout) findViewById(R.id.layout_dialog_custom_btn_layout);
    }
}
