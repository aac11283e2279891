package com.briveto.lhjy.module.wode;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.briveto.lhjy.AppTest;
import com.briveto.lhjy.Host;
import com.briveto.lhjy.R;
import com.briveto.lhjy.main.MainActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubserver.Handler;
import stubserver.Reply;
import stubserver.StubServer;

import static org.junit.Assert.assertNotNull;

/** The user's own area as the tests drive it: the Mine tab, its lists and the app's dialogs. */
public abstract class MineAreaScreens extends AppTest {
    private static final Map<String, Handler> replaced = new HashMap<>();


    /** Gives back the endpoints a test made fail (the server lives as long as the test class). */
    @After
    public void restoreEndpoints() {
        for (Map.Entry<String, Handler> e : replaced.entrySet()) {
            String[] k = e.getKey().split("/");
            server.on(k[0], k[1], k[2], e.getValue());
        }
        replaced.clear();
    }

    /** Logs in as a seed user, starts the app and opens the Mine tab once it shows the user's name. */
    protected static MainActivity openMine(String uname) throws Exception {
        loginAs(uname);
        final MainActivity main = startApp();
        main.findViewById(R.id.layout_main_tab_wode).performClick();
        waitUntil("the Mine tab of " + uname, () -> {
            TextView name = main.findViewById(R.id.layout_fragment_wode_name);
            return name != null && uname.equals(name.getText().toString());
        });
        return main;
    }

    /** The list's rows as its adapter draws them (one view per row). */
    protected static List<View> rows(Activity a) {
        return rows((PullToRefreshListView) a.findViewById(R.id.base_listview));
    }

    protected static List<View> rows(PullToRefreshListView list) {
        ListView lv = list.getRefreshableView();
        ListAdapter adapter = lv.getAdapter();
        List<View> out = new ArrayList<>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            out.add(adapter.getView(i, null, lv));
        }
        return out;
    }

    /** The row as the list shows it on screen (laid out in the list, so a long press can reach its parent). */
    protected static View shownRow(Activity a, int i) throws Exception {
        ListView lv = ((PullToRefreshListView) a.findViewById(R.id.base_listview)).getRefreshableView();
        lv.setSelection(i);
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(100));
        settle(100);
        return lv.getChildAt(i - lv.getFirstVisiblePosition());
    }

    /** Waits until the list shows at least n rows, and gives them. */
    protected static List<View> waitForRows(final PullToRefreshListView list, final int n) throws Exception {
        waitUntil(n + " list rows", () -> {
            ListAdapter adapter = list.getRefreshableView().getAdapter();
            return adapter != null && adapter.getCount() >= n;
        });
        return rows(list);
    }

    protected static List<View> waitForRows(Activity a, int n) throws Exception {
        return waitForRows((PullToRefreshListView) a.findViewById(R.id.base_listview), n);
    }

    /** Pulls the list up past its last row, as a user's finger does, to load the next page. */
    protected static void pullUp(PullToRefreshListView list) throws Exception {
        ListView lv = list.getRefreshableView();
        lv.setSelection(lv.getCount() - 1);
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(100));
        settle(100);
        float x = list.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, list.getHeight() - 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, 10, 0));
    }

    /** The text of a TextView by id inside a view. */
    protected static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The dialog shown last, if it is showing. */
    protected static View dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d.getWindow().getDecorView() : null;
    }

    /** Clicks the view that shows exactly this text in the dialog shown last. */
    protected static void clickInDialog(String text) throws Exception {
        View root = dialog();
        assertNotNull("a dialog with " + text, root);
        View v = find(root, text);
        assertNotNull("\"" + text + "\" in " + Host.texts(root), v);
        v.performClick();
        settle(50);
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** Types text into an EditText by id. */
    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Makes one endpoint fail with the message, as a server in trouble does, until {@link #restoreEndpoints}. */
    protected static void failing(String mod, String act, final String message) throws Exception {
        Field f = StubServer.class.getDeclaredField("handlers");
        f.setAccessible(true);
        String key = ("mobile/" + mod + "/" + act).toLowerCase();
        @SuppressWarnings("unchecked")
        Handler real = ((Map<String, Handler>) f.get(server)).get(key);
        replaced.putIfAbsent(key, real);
        server.on("mobile", mod, act, r -> Reply.fail(message));
    }

    /** The next activity the app asked for, without starting it (null when none). */
    protected static Intent nextIntent() {
        ShadowApplication app = Shadow.extract(RuntimeEnvironment.getApplication());
        return app.getNextStartedActivity();
    }
}
