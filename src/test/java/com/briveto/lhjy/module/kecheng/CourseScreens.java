package com.briveto.lhjy.module.kecheng;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.briveto.lhjy.Host;
import com.briveto.lhjy.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/** Test support for the course screens: list rows, pulls and the app's own dialogs, as a user meets them. */
public final class CourseScreens {
    private CourseScreens() {
    }

    /** The texts one row of the list shows (header rows count as rows, as the list has them). */
    public static List<String> row(AbsListView list, int position) {
        return Host.texts(list.getAdapter().getView(position, null, list));
    }

    /** Taps the view with the given id in one row of the list. */
    public static void tapRow(AbsListView list, int position, int id) {
        list.getAdapter().getView(position, null, list).findViewById(id).performClick();
    }

    /** Scrolls the list to its last row and drags it upward, as a user asks for the next page. */
    public static void pullUp(PullToRefreshBase<? extends AbsListView> pull) {
        AbsListView list = pull.getRefreshableView();
        list.setSelection(list.getCount() - 1);
        ShadowLooper.shadowMainLooper().idle();
        long t = SystemClock.uptimeMillis();
        float x = pull.getWidth() / 2f;
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, pull.getHeight() - 10, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, pull.getHeight() / 2f, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, 10, 0));
    }

    /** The text of the app's open question/message dialog (DialogUtils), or null when none is showing. */
    public static String dialogText() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || !d.isShowing() || d.findViewById(R.id.tv_title) == null) {
            return null;
        }
        return ((TextView) d.findViewById(R.id.tv_title)).getText().toString();
    }

    /** Taps the button with the given text in the app's open dialog. */
    public static void dialogTap(String button) {
        Dialog d = ShadowDialog.getLatestDialog();
        for (int id : new int[]{R.id.btn_left, R.id.btn_right}) {
            TextView b = d.findViewById(id);
            if (b.getVisibility() == View.VISIBLE && button.contentEquals(b.getText())) {
                b.performClick();
                return;
            }
        }
        throw new AssertionError("no button " + button + " in the dialog " + dialogText());
    }

    /** Taps the view with the given id on the screen. */
    public static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
    }
}
