/*
 * Covers the splash screen at start. On a first start the guide pages show, category lists are
 * saved, and the last page leads to the main screen. A later start logs in with the saved account
 * after the session cookies are removed, and the server again returns user 1's info. Leaving the
 * splash early must start nothing later. Without a network, or with an empty category table on the
 * stub server, the splash offers only to exit.
 */
package com.briveto.lhjy.module.splash;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.briveto.lhjy.AppTest;
import com.briveto.lhjy.Host;
import com.briveto.lhjy.R;
import com.briveto.lhjy.db.SPHelper;
import com.briveto.lhjy.entity.UserInfoEntity;
import com.briveto.lhjy.main.InitNet;
import com.briveto.lhjy.main.MainActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLooper;
import org.xutils.http.RequestParams;
import org.xutils.http.cookie.DbCookieStore;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTest {

    @Test
    public void firstStartShowsGuidePagesAndTheLastOneEntersTheApp() throws Exception {
        final Activity splash = Host.launch();
        assertTrue(splash instanceof SplashActivity);
        final ViewPager pager = splash.findViewById(R.id.splash_viewpager);
        waitUntil("the guide pages", () -> pager.getVisibility() == View.VISIBLE);
        // The splash has already saved both category lists by the time the pager shows, each
        // beginning with "全部".
        assertEquals("全部", SPHelper.getInstance().getKCZJSortList().selCate.get(0).title);
        assertEquals("全部", SPHelper.getInstance().getWendaSortList().categoryList.get(0).t);
        assertEquals(4, pager.getAdapter().getCount());

        // Jumping without animation and then settling leaves the pager scrolled to the fourth
        // page.
        pager.setCurrentItem(3, false);
        settle(100);
        // The last child is only a default. The loop picks the child whose left edge equals the
        // pager's scroll position, because child order in a ViewPager need not follow page order.
        View last = pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.splash_itemview_img_back);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() == pager.getScrollX()) {
                last = page.findViewById(R.id.splash_itemview_img_back);
            }
        }
        last.performClick();
        assertFalse(SPHelper.getInstance().isFirstEnter());
        assertTrue(Host.waitFor(MainActivity.class, 5) != null);
    }

    @Test
    public void laterStartLogsInWithTheSavedAccountAndReachesMainScreenWithItsFourTabs() throws Exception {
        loginAs("zhangsan");
        // Only the cookies are removed, so a successful getInfo afterwards needs a session made by
        // the splash's own login.
        DbCookieStore.INSTANCE.removeAll(); // the session is gone; the saved account is kept
        // Unlike the first test, this is called before launch, and the splash goes on to the main
        // screen.
        SPHelper.getInstance().setFirstEnter();
        Host.launch();
        MainActivity main = Host.waitFor(MainActivity.class, 20);
        List<String> texts = Host.texts(main.findViewById(android.R.id.content));
        assertTrue(texts.containsAll(java.util.Arrays.asList("首页", "课程", "专家", "我的")));

        final AtomicReference<String> answer = new AtomicReference<>();
        // A request made outside the screens answers with uid 1, which shows the new session
        // belongs to zhangsan.
        InitNet.getInstance().httpGet(new RequestParams("http://www.app.example/index.php?app=mobile&mod=User&act=getInfo"), answer::set);
        waitUntil("the user's info", () -> answer.get() != null);
        assertEquals("1", new Gson().fromJson(answer.get(), UserInfoEntity.class).datas.uid);
    }

    @Test
    public void leavingTheStartBeforeItsChecksEndOpensNothingLater() throws Exception {
        SPHelper.getInstance().setFirstEnter();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        splash.get().onBackPressed();
        assertTrue(splash.get().isFinishing());
        // The activity is run through to destroyed before the pending loads finish.
        splash.pause().stop().destroy();
        waitForTheLoads();
        // Idling the main looper for five seconds lets any delayed start run. None may open a
        // screen.
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofSeconds(5));
        assertNull(Host.next());
    }

    @Test
    public void withoutNetworkOrWithAFailingCategoryCallTheSplashOnlyOffersToExit() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager network = Shadow.extract(cm);
        // The real network info is kept so it can be restored after the no-network part.
        NetworkInfo on = cm.getActiveNetworkInfo();
        network.setActiveNetworkInfo(null);
        Activity splash = Host.launch();
        assertEquals("当前无可用网络!请检查后再试!", StartScreens.dialogText());
        StartScreens.tapDialog("退出");
        assertTrue(splash.isFinishing());
        network.setActiveNetworkInfo(on);
        settle(500);

        // The stub's live table list is emptied, so the category call fails. It is refilled in
        // finally so later tests still see the categories.
        List<JsonObject> categories = server.store().table("video_category");
        List<JsonObject> saved = new ArrayList<>(categories);
        categories.clear();
        try {
            splash = Host.launch();
            waitUntil("the error dialog", () -> "数据错误,请重试".equals(StartScreens.dialogText()));
            StartScreens.tapDialog("退出");
            assertTrue(splash.isFinishing());
        } finally {
            categories.addAll(saved);
        }
    }
}
