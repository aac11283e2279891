/*
 * Stand-in for the unavailable Android-PullToRefresh library (com.handmark.pulltorefresh.library).
 * Small replacement written from this app's callers; it holds only the members the app calls.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * A vertical LinearLayout holding the refreshable view between two progress indicators. A
 * downward drag while the inner view is at its top calls onPullDownToRefresh; an upward drag
 * while its end is showing calls onPullUpToRefresh. Only one refresh runs until
 * onRefreshComplete().
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean allowsStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean allowsEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T mRefreshableView;
    private final ProgressBar mHeader, mFooter;
    private final int mPullDistance;
    private Mode mMode = Mode.BOTH;
    private OnRefreshListener2<T> mListener;
    private boolean mRefreshing;
    /** True from the start of a gesture until that gesture has started a refresh. */
    boolean mArmed;
    private float mDownY;
    private boolean mDownAtStart, mDownAtEnd;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mPullDistance = ViewConfiguration.get(context).getScaledTouchSlop() * 3;
        mHeader = createIndicator(context);
        // The XML attributes (divider, padding...) go to the inner view too, as they are meant
        // for it; it gets its own id so it does not share the outer one.
        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableView.setId(android.R.id.list);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        mFooter = createIndicator(context);
    }

    private ProgressBar createIndicator(Context context) {
        ProgressBar bar = new ProgressBar(context);
        bar.setVisibility(GONE);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        addView(bar, lp);
        return bar;
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the inner view shows its first row at the top. */
    abstract boolean isReadyForPullStart();

    /** Whether the inner view shows its last row entirely. */
    abstract boolean isReadyForPullEnd();

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        mMode = mode == null ? Mode.BOTH : mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mListener = listener;
    }

    /** Hides the indicator and allows the next refresh; harmless when nothing is refreshing. */
    public void onRefreshComplete() {
        mRefreshing = false;
        mHeader.setVisibility(GONE);
        mFooter.setVisibility(GONE);
    }

    /** Starts a refresh from the start (pull-down) or the end (pull-up) if the mode allows it. */
    void pulled(boolean fromStart) {
        if (mRefreshing || !mArmed || mListener == null
                || !(fromStart ? mMode.allowsStart() : mMode.allowsEnd())) {
            return;
        }
        mRefreshing = true;
        mArmed = false;
        (fromStart ? mHeader : mFooter).setVisibility(VISIBLE);
        if (fromStart) {
            mListener.onPullDownToRefresh(this);
        } else {
            mListener.onPullUpToRefresh(this);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mArmed = true;
                mDownY = ev.getY();
                mDownAtStart = isReadyForPullStart();
                mDownAtEnd = isReadyForPullEnd();
                break;
            case MotionEvent.ACTION_UP:
                float dy = ev.getY() - mDownY;
                if (dy > mPullDistance && mDownAtStart) {
                    pulled(true);
                } else if (-dy > mPullDistance && (mDownAtEnd || isReadyForPullEnd())) {
                    pulled(false);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
