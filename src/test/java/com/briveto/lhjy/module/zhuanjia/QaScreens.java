package com.briveto.lhjy.module.zhuanjia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.briveto.lhjy.AppTest;
import com.briveto.lhjy.Host;
import com.briveto.lhjy.R;
import com.briveto.lhjy.main.MainActivity;
import com.briveto.lhjy.module.banji.WodeBanjiActivity;
import com.briveto.lhjy.module.home.JZSQActivity;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertNotNull;

/** Base of the experts and questions tests: opens their screens as a user does, finds what a user sees and taps it. */
public abstract class QaScreens extends AppTest {

    /** Opens the experts tab and taps the expert, as a user does; waits for his profile. */
    public static ZhuanjiaDetailActivity openExpert(String name) throws Exception {
        MainActivity main = startApp();
        tap(main, R.id.layout_main_tab_zhuanjia);
        AdapterView<?> grid = list(main.getWindow().getDecorView(), R.id.base_gridview);
        waitUntil("the experts", () -> grid.getAdapter().getCount() > 0);
        tapRow(grid, name);
        ZhuanjiaDetailActivity detail = (ZhuanjiaDetailActivity) Host.next();
        waitUntil("the profile", () -> detail.findViewById(R.id.layout_zhuanjia_detail_btn_layout).getVisibility() == View.VISIBLE);
        return detail;
    }

    /** Opens 家长社区 from the home page, as a user does, and waits for its questions. */
    public static JZSQActivity openCommunity() throws Exception {
        MainActivity main = startApp();
        tap(main, R.id.layout_fragment_home_4);
        JZSQActivity community = (JZSQActivity) Host.next();
        AdapterView<?> questions = list(community.getWindow().getDecorView(), R.id.base_listview);
        waitUntil("the questions", () -> questions.getAdapter().getCount() > 0);
        return community;
    }

    /** Opens a class's screen after the app's start, as 我的班级 (a parent) or 班级管理 (its head teacher) does; waits for
     * its questions. */
    public static WodeBanjiActivity openClass(String classId, boolean headTeacher) throws Exception {
        startApp();
        WodeBanjiActivity banji = (WodeBanjiActivity) Host.start(new Intent(RuntimeEnvironment.getApplication(),
                WodeBanjiActivity.class).putExtra("INTENT_KEY", classId).putExtra("INTENT_KEY_2", headTeacher));
        waitUntil("the class", () -> ((TabLayout) banji.findViewById(R.id.layout_wdsc_tab)).getTabCount() > 0);
        AdapterView<?> questions = list(banji.getWindow().getDecorView(), R.id.base_listview);
        waitUntil("the class's questions", () -> questions.getAdapter() != null && questions.getAdapter().getCount() > 0);
        return banji;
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

    /** Taps the text (exact, else a part) shown in the tree as a finger does: the nearest view holding it that reacts to a tap. */
    public static void tap(View root, String text) {
        TextView tv = find(root, text, false);
        tv = tv != null ? tv : find(root, text, true);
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

    /** The first row that shows the text, as the adapter draws it. */
    public static View row(AdapterView<?> list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (find(row, text, true) != null) {
                return row;
            }
        }
        throw new AssertionError("no row shows " + text + ": " + rows(list));
    }

    /** Taps the text in the first row that shows it. */
    public static void tapRow(AdapterView<?> list, String text) {
        tap(row(list, text), text);
    }

    /** Taps the view with the given id. */
    public static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        ShadowLooper.shadowMainLooper().idle();
    }

    /** The text of the TextView with the given id. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** The texts the activity shows. */
    public static String shown(Activity a) {
        return Host.texts(a.getWindow().getDecorView()).toString();
    }

    /** The texts of the dialog shown last. */
    public static String dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? "" : Host.texts(d.getWindow().getDecorView()).toString();
    }

    /** Taps a button (or, in a list dialog, an item) of the dialog shown last. */
    public static void tapDialog(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d instanceof AlertDialog && ((AlertDialog) d).getListView() != null) {
            ListView items = ((AlertDialog) d).getListView();
            for (int i = 0; i < items.getAdapter().getCount(); i++) {
                if (text.equals(String.valueOf(items.getAdapter().getItem(i)))) {
                    items.performItemClick(items.getAdapter().getView(i, null, items), i, i);
                    ShadowLooper.shadowMainLooper().idle();
                    return;
                }
            }
        }
        tap(d.getWindow().getDecorView(), text);
    }

    /** The next activity the app asked for, not started (for screens of other jobs); null when none. */
    public static Intent nextIntent() {
        ShadowApplication app = Shadow.extract(RuntimeEnvironment.getApplication());
        return app.getNextStartedActivity();
    }

    /** Hands the result a finished screen set to the screen that started it for a result, as Android does. */
    public static void returnResult(Activity finished, Activity caller) {
        ShadowActivity done = Shadow.extract(finished);
        ShadowActivity to = Shadow.extract(caller);
        to.receiveResult(finished.getIntent(), done.getResultCode(), done.getResultIntent());
        ShadowLooper.shadowMainLooper().idle();
    }

    /** Pulls the list down from its top, as a finger does to refresh it. */
    public static void pullDown(PullToRefreshBase<?> list) {
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 5, 600, 0));
        ShadowLooper.shadowMainLooper().idle();
    }
}
