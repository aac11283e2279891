package com.briveto.lhjy.Views;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

/**
 * One-line hint shown over the video, such as how long a paid course may be watched for free.
 */
public class VideoHintView extends AppCompatTextView {

    public VideoHintView(Context context) {
        super(context);
        init();
    }

    public VideoHintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        setTextColor(0xFFFFFFFF);
        setBackgroundColor(0x99000000);
        setGravity(Gravity.CENTER_VERTICAL);
        setSingleLine(true);
        setPadding((int) (10 * density), (int) (4 * density), (int) (10 * density), (int) (4 * density));
    }

    /**
     * Sets the hint text and returns this view, so it can be added in the same expression.
     */
    public VideoHintView setTextM(String text) {
        setText(text);
        return this;
    }
}
