/*
 * Checks the web page screen opened from the home carousel and through IntentUtils.intent2WebShow:
 * the page it loads, its title, that JavaScript is on, and the toasts when there is no page or no
 * network. The carousel test clicks each slide child, collects the URL and title each opened
 * screen shows, and compares them with the three expected pages. The second test needs an empty
 * URL and then a cleared active network, each leaving the web view with no URL.
 */
package com.briveto.lhjy.module.independent;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.briveto.lhjy.AppTest;
import com.briveto.lhjy.Host;
import com.briveto.lhjy.R;
import com.briveto.lhjy.Views.CarouselView;
import com.briveto.lhjy.main.MainActivity;
import com.briveto.lhjy.utils.IntentUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class WebShowTest extends AppTest {
    private static final String PAGE = "http://www.app.example/wap/h5/down.html";

    /** I5: each home page slide opens its own page in the web page screen, under its name. */
    @Test
    public void aCarouselSlideOpensItsPageUnderItsName() throws Exception {
        MainActivity main = startApp();
        CarouselView carousel = main.findViewById(R.id.layout_fragment_home_carouselview);
        waitUntil("the carousel", () -> carousel.getAdapter() != null);
        // Moves to item 1 without animation before the child views are collected.
        carousel.setCurrentItem(1, false);
        List<View> slides = new ArrayList<>();
        for (int i = 0; i < carousel.getChildCount(); i++) {
            slides.add(carousel.getChildAt(i));
        }
        // Keyed by URL, so slides opening the same page fall together and the map must equal
        // exactly the three pages.
        Map<String, String> opened = new HashMap<>();
        for (View slide : slides) {
            assertTrue(slide.performClick());
            Activity screen = Host.next();
            assertTrue(screen instanceof WebShowActivity);
            WebView web = screen.findViewById(R.id.webview);
            assertTrue(web.getSettings().getJavaScriptEnabled());
            opened.put(web.getUrl(), ((TextView) screen.findViewById(R.id.layout_titlebar_title)).getText().toString());
        }
        Map<String, String> expected = new HashMap<>();
        expected.put("http://www.app.example/wap/lunbo/home1.html", "精品课程");
        expected.put("http://www.app.example/wap/lunbo/home2.html", "名师堂");
        expected.put("http://www.app.example/wap/lunbo/home3.html", "家长社区");
        assertEquals(expected, opened);
    }

    @Test
    public void withoutAPageOrWithoutNetworkItSaysSo() throws Exception {
        MainActivity main = startApp();
        IntentUtils.intent2WebShow(main, "", "空白");
        WebView web = Host.next().findViewById(R.id.webview);
        assertEquals("打开失败，请稍后重试.", ShadowToast.getTextOfLatestToast());
        // With an empty URL the screen loads nothing, so the web view has no URL.
        assertNull(web.getUrl());

        ShadowConnectivityManager network = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE));
        // A null active network makes the app see no connection.
        network.setActiveNetworkInfo(null);
        IntentUtils.intent2WebShow(main, PAGE, "下载应用");
        web = Host.next().findViewById(R.id.webview);
        assertEquals("没有网络，请检查您的网络配置", ShadowToast.getTextOfLatestToast());
        assertNull(web.getUrl());
    }
}
