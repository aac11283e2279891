/*
 * Checks the main screen's navigation. After startApp brings up MainActivity as a returning user,
 * each of the four tab views and three shortcut views on the home page is clicked in turn, and
 * StartScreens.shownTab must then report the expected fragment class.
 */
package com.briveto.lhjy.main;

import com.briveto.lhjy.AppTest;
import com.briveto.lhjy.R;
import com.briveto.lhjy.module.home.HomeFragment;
import com.briveto.lhjy.module.kecheng.KechengFragment;
import com.briveto.lhjy.module.splash.StartScreens;
import com.briveto.lhjy.module.wode.WodeFragment;
import com.briveto.lhjy.module.zhuanjia.ZhuanjiaFragment;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class MainTest extends AppTest {

    private static void tap(MainActivity main, int id, Class<?> page) throws Exception {
        main.findViewById(id).performClick();
        // Lets the fragment switch caused by the click run on the main looper before the check.
        settle(100);
        assertTrue(page.getSimpleName() + " shows", page.isInstance(StartScreens.shownTab(main)));
    }

    @Test
    public void theFourTabsAndTheHomeShortcutsSwitchThePage() throws Exception {
        MainActivity main = startApp();
        assertTrue(StartScreens.shownTab(main) instanceof HomeFragment);
        tap(main, R.id.layout_main_tab_kecheng, KechengFragment.class);
        tap(main, R.id.layout_main_tab_zhuanjia, ZhuanjiaFragment.class);
        tap(main, R.id.layout_main_tab_wode, WodeFragment.class);
        tap(main, R.id.layout_main_tab_home, HomeFragment.class);

        // The shortcuts belong to the home page, so the home tab is tapped again before each one
        // to bring that page back.
        tap(main, R.id.layout_fragment_home_jpkc, KechengFragment.class);   // 精品课程 更多
        tap(main, R.id.layout_main_tab_home, HomeFragment.class);
        tap(main, R.id.layout_fragment_home_2, KechengFragment.class);      // 课程
        tap(main, R.id.layout_main_tab_home, HomeFragment.class);
        tap(main, R.id.layout_fragment_home_rqzj, ZhuanjiaFragment.class);  // 名师堂 更多
    }
}
