package com.briveto.lhjy.Views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * WebView that takes the full height of its content instead of scrolling, for use inside a
 * ScrollView.
 */
public class CustomNoScrollWebView extends CustomWebView {

    public CustomNoScrollWebView(Context context) {
        super(context);
        init();
    }

    public CustomNoScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomNoScrollWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The largest AT_MOST height lets the page report its whole content height.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
