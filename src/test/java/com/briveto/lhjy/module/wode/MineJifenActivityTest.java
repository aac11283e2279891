/*
 * Checks the points screen opened from the Mine tab: the total of 110 shows, its log has three
 * rows, with the +5 daily sign-in first and the +100 new-user registration reward third, and the
 * title bar's right button opens the points rules page. Each assertion follows a wait from
 * MineScreens, because the totals, the rows and the page all arrive after asynchronous loads.
 */
package com.briveto.lhjy.module.wode;

import android.widget.ListView;

import com.briveto.lhjy.Host;
import com.briveto.lhjy.R;
import com.briveto.lhjy.Views.CustomWebView;
import com.briveto.lhjy.module.independent.AboutUsActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWebView;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** M3 my points, their log and the points rules page. */
public class MineJifenActivityTest extends MineScreens {

    @Test
    public void pointsAndTheirLogShowAndTheRulesPageOpens() throws Exception {
        MineJifenActivity jifen = openFromMine("zhangsan", R.id.layout_fragment_wode_jifen_layout, MineJifenActivity.class);
        waitForText(jifen, R.id.layout_minejifen_tv, "110");
        // The screen's list is a pull-to-refresh wrapper, and the ListView inside it holds the
        // adapter that waitForRows polls.
        ListView list = ((PullToRefreshListView) jifen.findViewById(R.id.base_listview)).getRefreshableView();
        List<List<String>> rows = waitForRows(list, 3);
        assertTrue(rows.get(0).containsAll(Arrays.asList("+5", "每日签到")));
        assertTrue(rows.get(2).containsAll(Arrays.asList("+100", "新用户注册奖励")));

        assertEquals("积分规则", text(jifen, R.id.layout_titlebar_right_btn));
        jifen.findViewById(R.id.layout_titlebar_right_btn).performClick();
        AboutUsActivity rules = Host.waitFor(AboutUsActivity.class, 5);
        CustomWebView web = rules.findViewById(R.id.layout_tongzhi_detail_tv);
        ShadowWebView page = Shadow.extract(web);
        // The rules reach the web view through loadDataWithBaseURL rather than a URL, so the test
        // polls the shadow's record of that call until one exists and then searches its data
        // string.
        waitUntil("the rules page", () -> page.getLastLoadDataWithBaseURL() != null);
        assertTrue(page.getLastLoadDataWithBaseURL().data.contains("每日签到可获得积分"));
    }
}
