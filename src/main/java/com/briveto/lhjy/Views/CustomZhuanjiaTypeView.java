/*
 * Styles a text view once, in its constructors, as a centred single-line blue label on a
 * light-blue rounded background; setMText only sets the text.
 */
package com.briveto.lhjy.Views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;

/**
 * Small rounded tag naming one of an expert's fields. It carries its own margins so tags placed
 * in an AutoLinefeedLayout keep apart.
 */
public class CustomZhuanjiaTypeView extends AppCompatTextView {

    public CustomZhuanjiaTypeView(Context context) {
        super(context);
        init();
    }

    public CustomZhuanjiaTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Sizes below are dp values multiplied by the screen density and cut to whole pixels. For
        // example, 10 dp at density 2.75 gives 27 px.
        float density = getResources().getDisplayMetrics().density;
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        setTextColor(0xFF2E9BF0);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        setPadding((int) (10 * density), (int) (4 * density), (int) (10 * density), (int) (4 * density));

        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(12 * density);
        background.setColor(0xFFE3F1FD);
        setBackground(background);

        // addView(view) without params reuses these, so a tag added in code keeps its 6 dp top and
        // 8 dp right margins. When the tag is inflated from XML, the parent replaces these params
        // with its own.
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, (int) (6 * density), (int) (8 * density), 0);
        setLayoutParams(lp);
    }

    public void setMText(String text) {
        setText(text);
    }
}
