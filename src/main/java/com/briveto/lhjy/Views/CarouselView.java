package com.briveto.lhjy.Views;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Image carousel: a ViewPager that moves to the next page every few seconds and wraps from the
 * last page back to the first.
 */
public class CarouselView extends ViewPager {

    /**
     * Time each page stays on screen, in milliseconds.
     */
    private static final int CAROUSE_DELAY = 4000;

    ArrayList<ImageView> mList;
    Handler handler = new Handler();
    boolean isStarted = false;

    Runnable carouseRunnable = new Runnable() {
        @Override
        public void run() {
            int count = mList == null ? 0 : mList.size();
            if (count > 1) {
                int next = (getCurrentItem() + 1) % count;
                // Wrapping back to the first page jumps without the long scroll animation.
                setCurrentItem(next, next != 0);
            }
            handler.postDelayed(this, CAROUSE_DELAY);
        }
    };

    public CarouselView(Context context) {
        super(context);
    }

    public CarouselView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces the pages. Call it before startCarouse.
     */
    public void setData(ArrayList<ImageView> list, ViewPagerAdapter adapter) {
        this.mList = list;
        setAdapter(adapter);
    }

    /**
     * Starts the automatic paging. Calling it again restarts the timer instead of adding a second
     * one.
     */
    public void startCarouse() {
        isStarted = true;
        handler.removeCallbacks(carouseRunnable);
        handler.postDelayed(carouseRunnable, CAROUSE_DELAY);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (isStarted) {
            handler.removeCallbacks(carouseRunnable);
            handler.postDelayed(carouseRunnable, CAROUSE_DELAY);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the timer so a closed screen is not kept alive by the handler.
        handler.removeCallbacks(carouseRunnable);
        super.onDetachedFromWindow();
    }
}
