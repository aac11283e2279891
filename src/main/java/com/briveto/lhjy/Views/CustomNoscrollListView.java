package com.briveto.lhjy.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView that is as tall as all its rows, so it can sit inside a ScrollView without scrolling
 * by itself.
 */
public class CustomNoscrollListView extends ListView {

    public CustomNoscrollListView(Context context) {
        super(context);
    }

    public CustomNoscrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomNoscrollListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The largest AT_MOST height makes ListView measure every row.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
