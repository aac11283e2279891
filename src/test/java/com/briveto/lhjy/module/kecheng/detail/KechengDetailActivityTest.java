/*
 * Checks the course detail screen: playing a free course from its saved progress, a paid course's
 * trial, the details, expert and more tabs, favourites, sharing, and the answers to bad ids and
 * logged-out taps. Most tests open the screen, wait until its title is filled, then drive the
 * player through CourseScreens: mediaAt describes the media before the play tap, surfaceReady lets
 * the player start, and dialogText and dialogTap answer the app's dialogs. What the screen saved
 * is read back from the server's store.
 */
package com.briveto.lhjy.module.kecheng.detail;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.briveto.lhjy.AppTest;
import com.briveto.lhjy.Host;
import com.briveto.lhjy.R;
import com.briveto.lhjy.Views.jzvideoplay.MyJZVideoPlayerStandard;
import com.briveto.lhjy.db.AppConfig;
import com.briveto.lhjy.main.MainActivity;
import com.briveto.lhjy.module.kecheng.CourseScreens;
import com.briveto.lhjy.module.kecheng.KechengFragment;
import com.briveto.lhjy.module.wode.shoucang.MineShoucangActivity;
import com.briveto.lhjy.module.wode.shoucang.MineShoucangKechengFragment;
import com.briveto.lhjy.module.zhuanjia.QaScreens;
import com.briveto.lhjy.module.zhuanjia.ZhuanjiaDetailActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import stubserver.Reply;
import stubserver.Store;

import static com.briveto.lhjy.module.kecheng.CourseScreens.dialogTap;
import static com.briveto.lhjy.module.kecheng.CourseScreens.dialogText;
import static com.briveto.lhjy.module.kecheng.CourseScreens.openCourse;
import static com.briveto.lhjy.module.kecheng.CourseScreens.tap;
import static com.briveto.lhjy.module.kecheng.CourseScreens.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class KechengDetailActivityTest extends AppTest {

    /**
     * Runs after every test, so a dialog left open here cannot be found by the next test's
     * dialogText.
     */
    @After
    public void closeDialogs() {
        CourseScreens.closeDialogs();
    }

    private static String text(KechengDetailActivity detail, int id) {
        return ((TextView) detail.findViewById(id)).getText().toString();
    }

    private static void waitForCourse(final KechengDetailActivity detail) throws Exception {
        // The title stays empty until the course's data has arrived, so a non-empty title marks
        // the screen as loaded.
        waitUntil("the course", () -> text(detail, R.id.layout_kechengdetail_view_back_layout_title).length() > 0);
    }

    @Test
    public void watchAFreeCourseFromTheSavedProgressAndSaveItOnLeaving() throws Exception {
        loginAs("zhangsan");
        MainActivity main = startApp();
        tap(main, R.id.layout_main_tab_kecheng);
        settle(100);
        // Waiting first keeps the tab's own first load from answering after the hottest-first sort
        // and putting back the old order.
        waitForTheLoads(); // the tab's own loads, before the hottest first
        KechengFragment tab = (KechengFragment) main.getSupportFragmentManager().findFragmentByTag("tab_kecheng");
        final ListView list = ((PullToRefreshListView) tab.getView().findViewById(R.id.base_listview)).getRefreshableView();
        tap(main, R.id.layout_fragment_kecheng_new_tag_zuire_layout);
        waitUntil("the hottest course", () -> list.getCount() > 0 && CourseScreens.row(list, 0).get(0).equals("如何与孩子有效沟通"));
        // The tap goes to the row's parent view, whose click opens the course.
        CourseScreens.tapRow(list, 0, R.id.item_kecheng_list_new_parent);
        KechengDetailActivity detail = Host.waitFor(KechengDetailActivity.class, 10);
        waitForCourse(detail);
        assertEquals("如何与孩子有效沟通", text(detail, R.id.layout_kechengdetail_view_back_layout_title));
        assertEquals("李老师", text(detail, R.id.layout_kechengdetail_view_back_layout_author));
        assertEquals("该 视频 课程为免费课程", text(detail, R.id.layout_kechengdetail_view_back_layout_fufei1));
        MyJZVideoPlayerStandard player = detail.findViewById(R.id.layout_kechengdetail_view);
        String url = "http://www.app.example/uploads/video/1.mp4";
        assertEquals(url, player.getCurrentUrl());

        // needSeek is set once the saved progress has been read; the offer to jump to it depends
        // on this.
        waitUntil("the saved progress", () -> detail.needSeek);

        // on mobile data (the host's network) the app asks first
        CourseScreens.mediaAt(url, 600000);
        tap(detail, R.id.layout_kechengdetail_view_back_layout_start);
        assertEquals("当前为非WIFI环境，继续播放可能会消耗大量流量，是否继续播放?", dialogText());
        dialogTap("继续播放");
        // The player starts only once its picture view has a surface, and the saved progress offer
        // follows that.
        CourseScreens.surfaceReady();
        waitUntil("the saved progress offer", () -> dialogText() != null);
        // 04:00 is 240000 ms, the position the wait below checks against.
        assertEquals("检测到您上次观看到 04:00 ,是否跳转到该进度?", dialogText());
        dialogTap("跳转");
        waitUntil("playing on from 04:00", () -> player.currentState == 3 && player.getCurrentPositionWhenPlaying() >= 240000);
        // Playing 61 s on from 240000 ms gives about 301000 of the 600000 ms, which matches the 50
        // percent expected on leaving, with long_time the whole 600000 length.
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofSeconds(61));

        tap(detail, R.id.layout_kechengdetail_back);
        waitUntil("leaving", detail::isFinishing);
        JsonObject saved = server.store().where("video_percent", "uid", "1").get(0);
        assertEquals("50", Store.s(saved, "percent"));
        assertEquals("600000", Store.s(saved, "long_time"));
    }

    @Test
    public void theSavedProgressIsOfferedOnceNotAtEachReplay() throws Exception {
        loginAs("zhangsan");
        KechengDetailActivity detail = openCourse(startApp(), "1");
        waitForCourse(detail);
        waitUntil("the saved progress", () -> detail.needSeek);
        CourseScreens.mediaAt("http://www.app.example/uploads/video/1.mp4", 300000);
        tap(detail, R.id.layout_kechengdetail_view_back_layout_start);
        dialogTap("继续播放");
        CourseScreens.surfaceReady();
        waitUntil("the saved progress offer", () -> dialogText() != null);
        // Declining the offer plays from the start, so the media can run to its end below.
        dialogTap("否");
        MyJZVideoPlayerStandard player = detail.findViewById(R.id.layout_kechengdetail_view);
        waitUntil("playing", () -> player.currentState == 3);
        // 301 s of a 300000 ms media runs past its end.
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofSeconds(301));
        waitUntil("the end", () -> player.currentState == 6);

        player.startButton.performClick(); // plays it again
        CourseScreens.surfaceReady();
        // The wait ends on playing or on a dialog, so the null check shows the replay started
        // without a second offer.
        waitUntil("playing again", () -> player.currentState == 3 || dialogText() != null);
        assertNull(dialogText());
    }

    @Test
    public void aPaidCourseNotBoughtPlaysOnlyItsTrial() throws Exception {
        loginAs("zhangsan");
        KechengDetailActivity detail = openCourse(startApp(), "3");
        waitForCourse(detail);
        assertEquals("本课程为付费 视频 课程，您只可以试看前02:00", text(detail, R.id.layout_kechengdetail_view_back_layout_fufei1));
        assertEquals("需付费29.9元继续观看", text(detail, R.id.layout_kechengdetail_view_back_layout_fufei2));
        assertEquals("29.9", text(detail, R.id.layout_kechengdetail_buy));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_kechengdetail_buy_layout).getVisibility());

        // on Wi-Fi it plays at once
        ShadowConnectivityManager net = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class));
        // With Wi-Fi as the active network the mobile-data question is skipped, which the null
        // dialog check below confirms.
        net.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        CourseScreens.mediaAt("http://www.app.example/uploads/video/3.mp4", 900000);
        tap(detail, R.id.layout_kechengdetail_view_back_layout_start);
        assertNull(dialogText());
        assertTrue(Host.texts(detail.findViewById(R.id.layout_kechengdetail_hint_layout)).contains("您可以免费试看前02:00"));
        CourseScreens.surfaceReady();
        MyJZVideoPlayerStandard player = detail.findViewById(R.id.layout_kechengdetail_view);
        waitUntil("playing", () -> player.currentState == 3);
        // 121 s passes the 02:00 trial, 120000 ms, so the player stops and the cover comes back.
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofSeconds(121));
        assertEquals("试看结束!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.layout_kechengdetail_view_back_layout).getVisibility());
        assertEquals("本课程为付费课程，您只可以试看前02:00", text(detail, R.id.layout_kechengdetail_view_back_layout_fufei1));

        // leaving a course not bought saves no progress
        tap(detail, R.id.layout_kechengdetail_back);
        assertTrue(detail.isFinishing());
        settle(300);
        // After 300 ms of settling, video 3 still has no progress row.
        assertTrue(server.store().where("video_percent", "video_id", "3").isEmpty());
    }

    @Test
    public void theDetailsExpertAndMoreTabs() throws Exception {
        // No login here: the three tabs load without one.
        final KechengDetailActivity detail = openCourse(startApp(), "1");
        waitForCourse(detail);
        final View pager = detail.findViewById(R.id.layout_kechengdetail_viewpager);
        waitUntil("the details", () -> Host.texts(pager).contains("亲子沟通"));
        assertTrue(Host.texts(pager).contains("如何与孩子有效沟通"));

        TabLayout tabs = detail.findViewById(R.id.layout_kechengdetail_tab);
        tabs.getTabAt(1).select();
        final TextView expert = detail.findViewById(R.id.layout_kecheng_zhuanjia_name);
        waitUntil("the expert", () -> expert.getText().length() > 0);
        assertEquals("李老师", expert.getText().toString());
        assertEquals("亲子沟通 习惯养成", ((TextView) detail.findViewById(R.id.layout_kecheng_zhuanjia_hangye)).getText().toString());
        tap(detail, R.id.layout_kecheng_zhuanjia_parent);
        assertTrue(Host.next() instanceof ZhuanjiaDetailActivity);

        // the expert's other courses, this one left out
        tabs.getTabAt(2).select();
        // The more tab is the course's KechengZhangjieFragment; titles leaves out header rows, and
        // the open course is not among them.
        final AbsListView more = CourseScreens.listOf(detail, KechengZhangjieFragment.class);
        waitUntil("the expert's other courses", () -> more.getCount() > 0);
        assertEquals(Arrays.asList("好习惯二十一天养成", "倾听的艺术"), titles(more));
        CourseScreens.tapRow(more, 0, R.id.item_kecheng_zhangjie_layout);
        KechengDetailActivity other = Host.waitFor(KechengDetailActivity.class, 10);
        waitForCourse(other);
        assertEquals("好习惯二十一天养成", text(other, R.id.layout_kechengdetail_view_back_layout_title));
    }

    @Test
    public void anExpertWithoutRatingStillOpensFromTheExpertTab() throws Exception {
        // The changed handler calls the real one and blanks the user's star in its answer, so the
        // expert arrives without a rating.
        try (AutoCloseable noRating = CourseScreens.answering(server, "Video", "view", real -> r -> {
            Reply answer = real.handle(r);
            answer.body.getAsJsonObject("datas").getAsJsonObject("user").addProperty("star", "");
            return answer;
        })) {
            KechengDetailActivity detail = openCourse(startApp(), "1");
            waitForCourse(detail);
            ((TabLayout) detail.findViewById(R.id.layout_kechengdetail_tab)).getTabAt(1).select();
            final TextView expert = detail.findViewById(R.id.layout_kecheng_zhuanjia_name);
            waitUntil("the expert", () -> expert.getText().length() > 0);
            settle(100);
            tap(detail, R.id.layout_kecheng_zhuanjia_parent);
            // The next screen's intent carries INTENT_KEY 1, so the tap went through despite the
            // blank rating.
            assertEquals("1", QaScreens.nextIntent().getStringExtra("INTENT_KEY"));
        }
    }

    @Test
    public void favouriteAndUnfavouriteShowInMyFavourites() throws Exception {
        loginAs("zhangsan");
        MainActivity main = startApp();
        KechengDetailActivity detail = openCourse(main, "1");
        waitForCourse(detail);
        tap(detail, R.id.layout_kechengdetail_fav);
        waitUntil("the answer", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // The second course is already a favourite in the store; each call opens a new favourites
        // screen, so the list is read afresh.
        assertEquals(Arrays.asList("如何与孩子有效沟通", "好习惯二十一天养成"), myFavouriteCourses(main));

        tap(detail, R.id.layout_kechengdetail_fav);
        waitUntil("the answer", () -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(Arrays.asList("好习惯二十一天养成"), myFavouriteCourses(main));
    }

    /** The courses in the favourites of the user's own area (Mine tab, 收藏). */
    private static java.util.List<String> myFavouriteCourses(MainActivity main) throws Exception {
        tap(main, R.id.layout_main_tab_wode);
        settle(200);
        tap(main, R.id.layout_fragment_wode_shoucang);
        MineShoucangActivity mine = Host.waitFor(MineShoucangActivity.class, 10);
        final AbsListView list = CourseScreens.listOf(mine, MineShoucangKechengFragment.class);
        waitUntil("my favourite courses", () -> list.getCount() > 0);
        return titles(list);
    }

    @Test
    public void shareThroughAClientOnlyWhenItIsInstalled() throws Exception {
        KechengDetailActivity detail = openCourse(startApp(), "1");
        waitForCourse(detail);
        tap(detail, R.id.layout_kechengdetail_share);
        // Target 1 is refused with an error toast while its client is not installed.
        chooseShareTarget(1);
        assertEquals("分享错误", ShadowToast.getTextOfLatestToast());

        // Installing a package with this name makes the first target available; the toasts are
        // reset so a new one would show.
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        ((ShadowPackageManager) Shadow.extract(detail.getPackageManager())).installPackage(qq);
        ShadowToast.reset();
        tap(detail, R.id.layout_kechengdetail_share);
        chooseShareTarget(0);
        assertEquals(0, ShadowToast.shownToastCount());
        // A successful share shows no toast and logs its result under TAG_Z.
        assertTrue(ShadowLog.getLogsForTag(AppConfig.TAG_Z).stream().anyMatch(l -> l.msg.equals("分享结果")));
    }

    private static void chooseShareTarget(int position) {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = d.getListView();
        assertEquals(Arrays.asList("QQ", "微信"), Arrays.asList(items.getAdapter().getItem(0), items.getAdapter().getItem(1)));
        // The click carries the row's view, position and id, as a user's tap would.
        items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
    }

    @Test
    public void wrongCoursesAndLoggedOutActions() throws Exception {
        MainActivity main = startApp();
        // An intent with no course id gets a data error dialog at once.
        Host.start(new Intent(main, KechengDetailActivity.class));
        assertEquals("数据错误，请重试!", dialogText());

        openCourse(main, "999");
        waitUntil("the answer", () -> "课程不存在".equals(ShadowToast.getTextOfLatestToast()));

        JsonObject noAddress = new JsonObject();
        noAddress.addProperty("video_title", "无地址课程");
        noAddress.addProperty("price", "0");
        // The insert gives the row its id, read back with Store.s; the row has no video address.
        server.store().insert("videos", "id", noAddress);
        openCourse(main, Store.s(noAddress, "id"));
        waitUntil("the answer", () -> "课程地址解析错误，请联系客服人员!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("数据错误，请退出重试或联系客服", dialogText());

        KechengDetailActivity detail = openCourse(main, "1");
        waitForCourse(detail);
        // Logged out, both favourite and comment ask for a login, and cancelling leaves the course
        // screen open.
        for (int id : new int[]{R.id.layout_kechengdetail_fav, R.id.layout_kechengdetail_comment}) {
            tap(detail, id);
            assertEquals("您还未登录,请先登录", dialogText());
            dialogTap("取消");
        }
        assertFalse(detail.isFinishing());
    }
}
