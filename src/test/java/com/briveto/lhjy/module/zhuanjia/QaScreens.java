package com.briveto.lhjy.module.zhuanjia;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import com.briveto.lhjy.Host;

import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertNotNull;

/** Test support for the experts and questions screens: finds what a user sees and taps it. */
public final class QaScreens {
    private QaScreens() {
    }

    /** The shown TextView whose text is (or, with partial, contains) the given text; null when none. */
    public static TextView find(View v, String text, boolean partial) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView) {
            String t = ((TextView) v).getText().toString();
            if (partial ? t.contains(text) : t.equals(text)) {
                return (TextView) v;
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView found = find(g.getChildAt(i), text, partial);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the text shown in the tree as a finger does: the nearest view holding it that reacts to a tap. */
    public static void tap(View root, String text) {
        TextView tv = find(root, text, true);
        assertNotNull("shown: " + text + " in " + Host.texts(root), tv);
        View v = tv;
        while (v != null && !v.hasOnClickListeners()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        assertNotNull("nothing to tap at " + text, v);
        v.performClick();
        ShadowLooper.shadowMainLooper().idle();
    }

    /** The list or grid with the given id (a pull-to-refresh one gives its inner list). */
    public static AdapterView<?> list(View root, int id) {
        View v = root.findViewById(id);
        return (AdapterView<?>) (v instanceof PullToRefreshBase ? ((PullToRefreshBase<?>) v).getRefreshableView() : v);
    }

    /** The rows the list shows, scrolled or not: each row as the adapter draws it, its texts joined. */
    public static List<String> rows(AdapterView<?> list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.add(String.join(" ", Host.texts(list.getAdapter().getView(i, null, list))));
        }
        return out;
    }

    /** Taps the text in the first row that shows it, as the adapter draws that row. */
    public static void tapRow(AdapterView<?> list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (find(row, text, true) != null) {
                tap(row, text);
                return;
            }
        }
        throw new AssertionError("no row shows " + text + ": " + rows(list));
    }

    /** Taps the view with the given id. */
    public static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        ShadowLooper.shadowMainLooper().idle();
    }

    /** The texts the activity shows. */
    public static String shown(Activity a) {
        return Host.texts(a.getWindow().getDecorView()).toString();
    }
}
