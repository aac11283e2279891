/*
 * Opens one HTML page screen from three places: the settings' about entry, the points screen's
 * title button and the register screen's terms link. Each time it checks the title and a sentence
 * of the page the server sends.
 */
package com.briveto.lhjy.module.independent;

import android.content.Intent;
import android.widget.TextView;

import com.briveto.lhjy.Host;
import com.briveto.lhjy.R;
import com.briveto.lhjy.main.MainActivity;
import com.briveto.lhjy.module.user.RegisterActivity;
import com.briveto.lhjy.module.wode.MineJifenActivity;
import com.briveto.lhjy.module.wode.MineAreaScreens;
import com.briveto.lhjy.module.wode.MineSettingsActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AboutUsTest extends MineAreaScreens {

    /** Waits for the page the screen was opened for, checks its title and gives the HTML it shows. */
    private static String page(AboutUsActivity screen, String title) throws Exception {
        assertEquals(title, ((TextView) screen.findViewById(R.id.layout_titlebar_title)).getText().toString());
        // Robolectric's WebView shadow records the last loadDataWithBaseURL call instead of
        // rendering, so the page is read from that record.
        final ShadowWebView web = Shadow.extract(screen.findViewById(R.id.layout_tongzhi_detail_tv));
        // The page is loaded only after its content arrives, so the shadow's record stays null
        // until then.
        waitUntil("the page " + title, () -> web.getLastLoadDataWithBaseURL() != null);
        return web.getLastLoadDataWithBaseURL().data;
    }

    /** I2: about us from the settings, the points rules from my points, the terms from the register screen. */
    @Test
    public void aboutTermsAndPointsRulesShowTheServersPages() throws Exception {
        MainActivity main = openMine("zhangsan");
        main.findViewById(R.id.layout_fragment_wode_setting).performClick();
        MineSettingsActivity settings = Host.waitFor(MineSettingsActivity.class, 5);
        settings.findViewById(R.id.layout_mine_settings_about).performClick();
        assertTrue(page(Host.waitFor(AboutUsActivity.class, 5), "关于").contains("本应用为家长提供家庭教育课程、专家咨询和家校共育服务。"));

        main.findViewById(R.id.layout_fragment_wode_jifen_layout).performClick();
        MineJifenActivity points = Host.waitFor(MineJifenActivity.class, 5);
        points.findViewById(R.id.layout_titlebar_right_btn).performClick();
        assertTrue(page(Host.waitFor(AboutUsActivity.class, 5), "积分规则").contains("<p>每日签到可获得积分。</p>"));

        // The register screen is started on its own here, without going through the app's other
        // screens.
        RegisterActivity register = (RegisterActivity) Host.start(new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class));
        register.findViewById(R.id.layout_register_fwtk).performClick();
        assertTrue(page(Host.waitFor(AboutUsActivity.class, 5), "服务条款").contains("付费课程购买后不支持退款。"));
    }
}
