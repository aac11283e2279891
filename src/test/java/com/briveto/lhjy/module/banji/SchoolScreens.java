package com.briveto.lhjy.module.banji;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.briveto.lhjy.Host;
import com.briveto.lhjy.R;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

/** Test support for the reading and class screens: what a user sees, and tapping it. */
public final class SchoolScreens {
    private SchoolScreens() {
    }

    /** The texts the activity shows, its dialogs aside. */
    public static String shown(Activity a) {
        return Host.texts(a.getWindow().getDecorView()).toString();
    }

    /** The shown TextView whose text contains the given text; null when none. */
    public static TextView find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) {
            return (TextView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The nearest view holding the shown text that reacts to a tap (or, long, to a long press). */
    private static View target(View root, String text, boolean lng) {
        View v = find(root, text);
        assertNotNull("shown: " + text + " in " + Host.texts(root), v);
        while (!(lng ? v.isLongClickable() : v.hasOnClickListeners())) {
            v = (View) v.getParent();
        }
        return v;
    }

    /** Taps the text shown in the tree, as a finger does. */
    public static void tap(View root, String text) {
        target(root, text, false).performClick();
        ShadowLooper.shadowMainLooper().idle();
    }

    /** Presses the text shown in the tree long. */
    public static void press(View root, String text) {
        target(root, text, true).performLongClick();
        ShadowLooper.shadowMainLooper().idle();
    }

    /** Holds a finger on the text shown in the tree past the long-press time, then lifts it. */
    public static void hold(View root, String text) {
        View v = target(root, text, true);
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        ShadowLooper.shadowMainLooper().idle();
    }

    /** Taps the view with the given id. */
    public static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        ShadowLooper.shadowMainLooper().idle();
    }

    /** The texts of the dialog shown last (title, message, buttons, list items). */
    public static String dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? "" : Host.texts(d.getWindow().getDecorView()).toString();
    }

    /** Taps a button of the app's own dialog (DialogCustomView) shown last. */
    public static void answer(String button) {
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        TextView yes = (TextView) root.findViewById(R.id.btn_left);
        TextView no = (TextView) root.findViewById(R.id.btn_right);
        TextView b = button.equals(yes.getText().toString()) ? yes : no;
        assertEquals(button, b.getText().toString());
        b.performClick();
        ShadowLooper.shadowMainLooper().idle();
    }

    /** Chooses the item at the given place of the list dialog shown last. */
    public static void choose(int which) {
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        list.performItemClick(null, which, which);
        ShadowLooper.shadowMainLooper().idle();
    }

    /** Types the text into the EditText with the given id. */
    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }
}
