package com.briveto.lhjy.module.splash;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.briveto.lhjy.AppTest;
import com.briveto.lhjy.Host;
import com.briveto.lhjy.R;
import com.briveto.lhjy.db.SPHelper;
import com.briveto.lhjy.main.MainActivity;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTest {

    @Test
    public void firstStartShowsGuidePagesAndTheLastOneEntersTheApp() throws Exception {
        final Activity splash = Host.launch();
        assertTrue(splash instanceof SplashActivity);
        final ViewPager pager = splash.findViewById(R.id.splash_viewpager);
        waitUntil("the guide pages", () -> pager.getVisibility() == View.VISIBLE);
        assertEquals("全部", SPHelper.getInstance().getKCZJSortList().selCate.get(0).title);
        assertEquals("全部", SPHelper.getInstance().getWendaSortList().categoryList.get(0).t);
        assertEquals(4, pager.getAdapter().getCount());

        pager.setCurrentItem(3, false);
        settle(100);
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
    public void laterStartReachesMainScreenWithItsFourTabs() throws Exception {
        SPHelper.getInstance().setFirstEnter();
        Host.launch();
        MainActivity main = Host.waitFor(MainActivity.class, 20);
        List<String> texts = Host.texts(main.findViewById(android.R.id.content));
        assertTrue(texts.containsAll(java.util.Arrays.asList("首页", "课程", "专家", "我的")));
    }
}
