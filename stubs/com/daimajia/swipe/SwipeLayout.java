/*
 * Stand-in for the unavailable AndroidSwipeLayout library (com.daimajia.swipe).
 * Small replacement written from this app's callers; it holds only the members the app calls.
 */
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A FrameLayout whose last child is the surface and whose bottom view (given to addDrag) lies
 * under it, at the drag edge. open() shows the bottom view and slides the surface aside by the bottom view's size
 * (to the left for DragEdge.Right); close() slides it back and hides the bottom view. A horizontal
 * swipe drags the surface and settles open or closed.
 */
public class SwipeLayout extends FrameLayout {

    public enum DragEdge {
        Left, Top, Right, Bottom
    }

    public enum Status {
        Middle, Open, Close
    }

    private DragEdge mDragEdge;
    private View mBottomView;
    private Status mStatus = Status.Close;
    private final int mTouchSlop;
    private float mDownX, mDownY, mStartOffset;
    private boolean mDragging;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addDrag(DragEdge dragEdge, View bottomView) {
        mDragEdge = dragEdge;
        mBottomView = bottomView;
        if (bottomView == null) {
            return;
        }
        // The bottom view sits at the edge it is revealed from.
        if (bottomView.getLayoutParams() instanceof LayoutParams) {
            LayoutParams lp = (LayoutParams) bottomView.getLayoutParams();
            lp.gravity = dragEdge == DragEdge.Left ? Gravity.LEFT : dragEdge == DragEdge.Right ? Gravity.RIGHT
                    : dragEdge == DragEdge.Top ? Gravity.TOP : Gravity.BOTTOM;
            bottomView.setLayoutParams(lp);
        }
        if (mStatus == Status.Close) {
            bottomView.setVisibility(INVISIBLE);
        }
    }

    public Status getOpenStatus() {
        return mStatus;
    }

    public void open() {
        if (mBottomView != null) {
            mBottomView.setVisibility(VISIBLE);
        }
        setOffset(openOffset());
        mStatus = Status.Open;
    }

    public void close() {
        setOffset(0);
        if (mBottomView != null) {
            mBottomView.setVisibility(INVISIBLE);
        }
        mStatus = Status.Close;
    }

    private View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private boolean isHorizontal() {
        return mDragEdge == DragEdge.Left || mDragEdge == DragEdge.Right;
    }

    /** The surface offset when open: negative when the bottom view is on the right or bottom. */
    private float openOffset() {
        if (mBottomView == null || mDragEdge == null) {
            return 0;
        }
        int size = isHorizontal() ? mBottomView.getWidth() : mBottomView.getHeight();
        return mDragEdge == DragEdge.Right || mDragEdge == DragEdge.Bottom ? -size : size;
    }

    private float getOffset() {
        View surface = getSurfaceView();
        return surface == null ? 0 : isHorizontal() ? surface.getTranslationX() : surface.getTranslationY();
    }

    private void setOffset(float offset) {
        View surface = getSurfaceView();
        if (surface == null || surface == mBottomView) {
            return;
        }
        if (isHorizontal()) {
            surface.setTranslationX(offset);
        } else {
            surface.setTranslationY(offset);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // open() before the first layout knows no size yet.
        if (mStatus == Status.Open) {
            setOffset(openOffset());
        }
    }

    private boolean startsSwipe(MotionEvent ev) {
        float dx = ev.getX() - mDownX;
        return isHorizontal() && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mStartOffset = getOffset();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && startsSwipe(ev)) {
                    mDragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isHorizontal()) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && startsSwipe(ev)) {
                    mDragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                    // A swipe is no click: cancel the press the click handling holds.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mDragging) {
                    float open = openOffset();
                    float offset = mStartOffset + ev.getX() - mDownX;
                    offset = open < 0 ? Math.max(open, Math.min(0, offset)) : Math.min(open, Math.max(0, offset));
                    if (mBottomView != null) {
                        mBottomView.setVisibility(VISIBLE);
                    }
                    setOffset(offset);
                    mStatus = Status.Middle;
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    if (openOffset() != 0 && Math.abs(getOffset()) * 2 > Math.abs(openOffset())) {
                        open();
                    } else {
                        close();
                    }
                    return true;
                }
                break;
        }
        super.onTouchEvent(ev);
        return true;
    }
}
