package com.briveto.lhjy.module.kecheng;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.briveto.lhjy.AppTest;
import com.briveto.lhjy.Host;
import com.briveto.lhjy.R;
import com.briveto.lhjy.module.kecheng.detail.KechengDetailActivity;
import com.briveto.lhjy.utils.IntentUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.List;
import java.util.Map;
import java.util.function.UnaryOperator;

import cn.jzvd.JZMediaManager;

import stubserver.Handler;
import stubserver.StubServer;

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

    /** The app's open question/message dialog (DialogUtils), the latest shown, or null when none is showing. */
    private static Dialog openDialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && shown.get(i).findViewById(R.id.tv_title) != null) {
                return shown.get(i);
            }
        }
        return null;
    }

    /** The text of the app's open question/message dialog, or null when none is showing. */
    public static String dialogText() {
        Dialog d = openDialog();
        return d == null ? null : ((TextView) d.findViewById(R.id.tv_title)).getText().toString();
    }

    /** Taps the button with the given text in the app's open dialog. */
    public static void dialogTap(String button) {
        Dialog d = openDialog();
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

    /** Opens a course's screen as the app's lists do. */
    public static KechengDetailActivity openCourse(Activity from, String id) throws Exception {
        IntentUtils.intent2MediaDetail(from, id);
        return Host.waitFor(KechengDetailActivity.class, 10);
    }

    /** The media the device's player finds at the address: its length, its first picture drawn as it starts; a seek
     * there takes a moment, as on a device. */
    public static void mediaAt(String url, int lengthMillis) {
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setSeekDelay(200));
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(lengthMillis, 0);
        info.scheduleInfoAtOffset(1, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url, (Map<String, String>) null), info);
    }

    /** The display hands the player's picture view its surface, as a device does once the view is shown. */
    public static void surfaceReady() {
        JZMediaManager.textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 640, 360);
    }

    /** The list of a page of a tabbed screen (its fragment of the given class). */
    public static AbsListView listOf(android.support.v4.app.FragmentActivity a, Class<?> page) {
        for (android.support.v4.app.Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f) && f.getView() != null) {
                return ((PullToRefreshBase<? extends AbsListView>) f.getView().findViewById(R.id.base_listview)).getRefreshableView();
            }
        }
        throw new AssertionError("no page " + page.getSimpleName());
    }

    /** The titles (first text) of all rows of the list, header rows left out. */
    public static List<String> titles(AbsListView list) {
        List<String> out = new java.util.ArrayList<>();
        int headers = list instanceof android.widget.ListView ? ((android.widget.ListView) list).getHeaderViewsCount() : 0;
        for (int i = headers; i < list.getCount(); i++) {
            out.add(row(list, i).get(0));
        }
        return out;
    }

    /** Opens the course's 评论 tab and waits for its comments; the list's row 0 is its header. */
    public static AbsListView commentsOf(KechengDetailActivity detail) throws Exception {
        android.support.design.widget.TabLayout tabs = detail.findViewById(R.id.layout_kechengdetail_tab);
        AppTest.waitUntil("the course's tabs, which come with its data", () -> tabs.getTabCount() == 4);
        tabs.getTabAt(3).select();
        ShadowLooper.shadowMainLooper().idle();
        final AbsListView list = listOf(detail, com.briveto.lhjy.module.kecheng.pinglun.KechengCommentFragment.class);
        long end = System.currentTimeMillis() + 10000;
        while (list.getCount() < 2 && System.currentTimeMillis() < end) {
            ShadowLooper.shadowMainLooper().idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(20);
        }
        return list;
    }

    /** Makes the server's endpoint mobile/mod/act answer as the given change of its real handler does, until the returned
     * closer puts the real one back (the server lives as long as the test class). */
    @SuppressWarnings("unchecked")
    public static AutoCloseable answering(StubServer server, String mod, String act, UnaryOperator<Handler> change) throws Exception {
        java.lang.reflect.Field handlers = StubServer.class.getDeclaredField("handlers");
        handlers.setAccessible(true);
        Handler real = ((Map<String, Handler>) handlers.get(server)).get(("mobile/" + mod + "/" + act).toLowerCase());
        server.on("mobile", mod, act, change.apply(real));
        return () -> server.on("mobile", mod, act, real);
    }

    /** Closes the app's dialogs left open at the end of a test: DialogUtils keeps them in statics that outlive the test. */
    public static void closeDialogs() {
        com.briveto.lhjy.utils.DialogUtils.dismissAll();
    }
}
