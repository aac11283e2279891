/*
 * Exercises the courses tab of the main screen: its first page of 10, the pull that loads the rest
 * of the 14 courses, the category, hottest-first and free-only filters, the switch from list to
 * grid, and a failing list answer. Each test waits for the tab's start-up loads before acting, so
 * a late answer cannot overwrite the list the next step checks. Rows are read through
 * CourseScreens, whose texts come in the order of the row's views.
 */
package com.briveto.lhjy.module.kecheng;

import android.widget.GridView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.briveto.lhjy.AppTest;
import com.briveto.lhjy.R;
import com.briveto.lhjy.main.MainActivity;
import com.briveto.lhjy.module.zhuanjia.QaScreens;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import stubserver.Reply;

import static com.briveto.lhjy.module.kecheng.CourseScreens.row;
import static com.briveto.lhjy.module.kecheng.CourseScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class KechengFragmentTest extends AppTest {

    /**
     * Runs after every test, so a dialog left open here cannot be found by the next test's dialog
     * lookups.
     */
    @After
    public void closeDialogs() {
        CourseScreens.closeDialogs();
    }

    @Test
    public void browseByCategorySortPriceAndPages() throws Exception {
        MainActivity main = startApp();
        tap(main, R.id.layout_main_tab_kecheng);
        settle(100);
        // The tab is looked up by the tag the main screen gives its fragment.
        KechengFragment tab = (KechengFragment) main.getSupportFragmentManager().findFragmentByTag("tab_kecheng");
        View screen = tab.getView();
        final PullToRefreshListView pull = screen.findViewById(R.id.base_listview);
        final ListView list = pull.getRefreshableView();
        waitUntil("the first page", () -> list.getCount() == 10);
        waitForTheLoads(); // the tab's other loads as it opens, which could overtake the next
        // A free row has four texts and a paid one five, as the currency sign and the amount are
        // separate views.
        assertEquals(Arrays.asList("青春期生理与心理", "陈老师", "250", "免费"), row(list, 0));
        assertEquals(Arrays.asList("青春期的沟通", "陈老师", "300", "¥", "35"), row(list, 1));

        // pulling up past the last row loads page 2: all 14 courses, the oldest last
        CourseScreens.pullUp(pull);
        waitUntil("the second page", () -> list.getCount() == 14);
        assertEquals("如何与孩子有效沟通", row(list, 13).get(0));

        // category 家庭教育 > 习惯养成
        tap(main, R.id.layout_fragment_kecheng_new_tag_all_layout);
        // Position 1 of the left list picks the second top-level category and position 1 of the
        // grid its second subcategory; the chosen name then replaces the filter's label.
        CourseScreens.tapRow((ListView) main.findViewById(R.id.layout_fragment_kecheng_new_tag_all_left_list), 1,
                R.id.item_kecheng_left_tab_tv);
        CourseScreens.tapRow((GridView) main.findViewById(R.id.layout_fragment_kecheng_new_tag_all_right_grid), 1,
                R.id.item_kecheng_tab_tv);
        waitUntil("the category's courses", () -> list.getCount() == 2);
        assertEquals("习惯养成", ((TextView) main.findViewById(R.id.layout_fragment_kecheng_new_tag_all)).getText());
        assertEquals("整理房间从小做起", row(list, 0).get(0));
        assertEquals("好习惯二十一天养成", row(list, 1).get(0));

        // hottest first
        tap(main, R.id.layout_fragment_kecheng_new_tag_zuire_layout);
        // The wait checks the order rather than the count, since sorting keeps the same two
        // courses.
        waitUntil("the hottest first", () -> row(list, 0).get(0).equals("好习惯二十一天养成"));

        // only the free ones, shown as a grid
        tap(main, R.id.layout_fragment_kecheng_new_tag_fufei_layout);
        assertTrue(tab.shifoufufeiPopup.isShowing());
        // Item 2 of the price popup keeps only the free courses, one in this category.
        tab.shifoufufeiPopup.performItemClick(2);
        waitUntil("the free courses", () -> list.getCount() == 1);
        assertEquals("免费", row(list, 0).get(3));
        tap(main, R.id.layout_fragment_kecheng_new_tag_list_layout);
        PullToRefreshGridView grid = screen.findViewById(R.id.base_gridview);
        // List and grid are swapped through the visibility of their parents, not of the pull views
        // themselves.
        assertEquals(View.VISIBLE, ((View) grid.getParent()).getVisibility());
        assertEquals(View.GONE, ((View) pull.getParent()).getVisibility());
        assertEquals("整理房间从小做起", row(grid.getRefreshableView(), 0).get(0));
    }

    @Test
    public void aFailingAnswerEndsThePullAndTheLoading() throws Exception {
        MainActivity main = startApp();
        tap(main, R.id.layout_main_tab_kecheng);
        settle(100);
        KechengFragment tab = (KechengFragment) main.getSupportFragmentManager().findFragmentByTag("tab_kecheng");
        final PullToRefreshListView pull = tab.getView().findViewById(R.id.base_listview);
        waitUntil("the first page", () -> pull.getRefreshableView().getCount() == 10);
        waitForTheLoads();
        // The changed handler ignores the real one and fails every list request until the try
        // block's closer restores it.
        try (AutoCloseable failing = CourseScreens.answering(server, "Video", "getList", real -> r -> Reply.failList("服务器忙"))) {
            QaScreens.pullDown(pull);
            waitForTheLoads();
            settle(100);
            // The pull's first child is GONE again once the failed refresh has been ended.
            assertEquals(View.GONE, pull.getChildAt(0).getVisibility());
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            // The first page's 10 rows stay after the failure.
            assertEquals(10, pull.getRefreshableView().getCount());
        }
    }
}
