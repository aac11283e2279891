package com.briveto.lhjy.Views;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of five stars. Each star is a plain dot: orange when lit, light grey when not.
 * Touching the bar sets the number of lit stars while it is clickable. It is clickable unless
 * the layout says android:clickable="false" or the code calls setClickable(false).
 */
public class CustomRatingBar extends LinearLayout {

    private static final int STAR_COUNT = 5;
    private static final int COLOR_ON = 0xFFFFA000;
    private static final int COLOR_OFF = 0xFFDDDDDD;
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    int starNums = 0;
    View[] stars = new View[STAR_COUNT];

    public CustomRatingBar(Context context) {
        super(context);
        init(null);
    }

    public CustomRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public CustomRatingBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "clickable") == null) {
            setClickable(true);
        }
        float density = getResources().getDisplayMetrics().density;
        int size = (int) (14 * density);
        int gap = (int) (3 * density);
        for (int i = 0; i < STAR_COUNT; i++) {
            View star = new View(getContext());
            LayoutParams lp = new LayoutParams(size, size);
            lp.rightMargin = i == STAR_COUNT - 1 ? 0 : gap;
            star.setLayoutParams(lp);
            stars[i] = star;
            addView(star);
        }
        showStars();
    }

    /**
     * Lights the given number of stars, rounded to the nearest whole star and kept within 0 to 5.
     */
    public void setStar(float star) {
        int nums = Math.round(star);
        starNums = Math.max(0, Math.min(STAR_COUNT, nums));
        showStars();
    }

    /**
     * Number of lit stars, 0 to 5.
     */
    public int getStarNums() {
        return starNums;
    }

    private void showStars() {
        for (int i = 0; i < STAR_COUNT; i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i < starNums ? COLOR_ON : COLOR_OFF);
            stars[i].setBackground(dot);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isClickable() || !isEnabled()) {
            return super.onTouchEvent(event);
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE
                || action == MotionEvent.ACTION_UP) {
            // The star under the finger, or the last one left of it, becomes the rating.
            float x = event.getX();
            int nums = 0;
            for (int i = 0; i < STAR_COUNT; i++) {
                if (x >= stars[i].getLeft()) {
                    nums = i + 1;
                }
            }
            if (nums != starNums) {
                starNums = nums;
                showStars();
            }
        }
        return super.onTouchEvent(event);
    }
}
