/*
 * Moves the button by setting its X and Y, measuring from the touch-down point in screen
 * coordinates and clamping to the parent's bounds. Down records the finger's raw position and the
 * button's start. A move becomes a drag once it passes the slop, and after that the move and up
 * events are consumed so the base class never sees a click.
 */
package com.briveto.lhjy.Views;

import android.content.Context;
import android.support.design.widget.FloatingActionButton;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Floating action button the user can drag anywhere inside its parent. A touch that moves
 * further than the touch slop is a drag and does not count as a click.
 */
public class DragFloatActionButton extends FloatingActionButton {

    float downRawX, downRawY, downX, downY;
    boolean isDrag = false;
    int touchSlop;

    public DragFloatActionButton(Context context) {
        super(context);
        init(context);
    }

    public DragFloatActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DragFloatActionButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isDrag = false;
                // Raw coordinates are screen positions and do not shift as the button moves,
                // unlike event.getX, which is relative to the button.
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downX = getX();
                downY = getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                // Distance is taken from the down point, not the last move, so slow creeping
                // counts once its total passes the slop. setPressed(false) clears any pressed
                // state left from the down event.
                if (!isDrag && Math.hypot(dx, dy) > touchSlop) {
                    isDrag = true;
                    setPressed(false);
                }
                if (isDrag) {
                    View parent = (View) getParent();
                    // Kept fully inside the parent.
                    float x = Math.max(0, Math.min(downX + dx, parent.getWidth() - getWidth()));
                    float y = Math.max(0, Math.min(downY + dy, parent.getHeight() - getHeight()));
                    setX(x);
                    setY(y);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Returning without calling super keeps the up event from the base class, so no
                // click fires after a drag.
                if (isDrag) {
                    setPressed(false);
                    return true;
                }
                break;
        }
        return super.onTouchEvent(event);
    }
}
