package com.briveto.lhjy.module.independent;

import android.app.Activity;
import android.content.Context;
import android.webkit.WebView;
import android.widget.TextView;

import com.briveto.lhjy.AppTest;
import com.briveto.lhjy.Host;
import com.briveto.lhjy.R;
import com.briveto.lhjy.main.MainActivity;
import com.briveto.lhjy.utils.IntentUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class WebShowTest extends AppTest {
    private static final String PAGE = "http://www.app.example/wap/h5/down.html";

    @Test
    public void theLauncherOpensTheGivenPageUnderItsTitle() throws Exception {
        MainActivity main = startApp();
        IntentUtils.intent2WebShow(main, PAGE, "下载应用");
        Activity screen = Host.next();
        assertTrue(screen instanceof WebShowActivity);
        assertEquals("下载应用", ((TextView) screen.findViewById(R.id.layout_titlebar_title)).getText().toString());
        WebView web = screen.findViewById(R.id.webview);
        assertEquals(PAGE, web.getUrl());
        assertTrue(web.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void withoutAPageOrWithoutNetworkItSaysSo() throws Exception {
        MainActivity main = startApp();
        IntentUtils.intent2WebShow(main, "", "空白");
        WebView web = Host.next().findViewById(R.id.webview);
        assertEquals("打开失败，请稍后重试.", ShadowToast.getTextOfLatestToast());
        assertNull(web.getUrl());

        ShadowConnectivityManager network = Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE));
        network.setActiveNetworkInfo(null);
        IntentUtils.intent2WebShow(main, PAGE, "下载应用");
        web = Host.next().findViewById(R.id.webview);
        assertEquals("没有网络，请检查您的网络配置", ShadowToast.getTextOfLatestToast());
        assertNull(web.getUrl());
    }
}
