/*
 * Drives the experts tab of the main screen under Robolectric. Each test starts the app, opens the
 * tab and waits for the grid to hold five experts before acting. The first test narrows the grid
 * through the category panel, widens it again, sorts by heat and then opens one expert's detail
 * screen. The second test replaces the server's teacher-list answer with a failure for a single
 * pull. The grid captured once is polled again after every change, so each wait reads the same
 * adapter.
 */
package com.briveto.lhjy.module.zhuanjia;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

import com.briveto.lhjy.Host;
import com.briveto.lhjy.R;
import com.briveto.lhjy.main.MainActivity;
import com.briveto.lhjy.module.kecheng.CourseScreens;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stubserver.Reply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ZhuanjiaFragmentTest extends QaScreens {

    /** Z1: the experts tab lists the experts latest first, by a category, and hottest first; a tap opens one. */
    @Test
    public void browseExpertsByCategoryHotOrLatest() throws Exception {
        MainActivity main = startApp();
        tap(main, R.id.layout_main_tab_zhuanjia);
        AdapterView<?> grid = list(main.getWindow().getDecorView(), R.id.base_gridview);
        // Loading is asynchronous, so reading rows before the count reaches five would see a
        // partly filled grid.
        waitUntil("the experts", () -> grid.getAdapter().getCount() == 5);
        assertEquals(Arrays.asList("周老师 英语 习惯养成 英语教研员", "刘老师 语文 语文特级教师", "陈老师 情绪管理 青春期 国家二级心理咨询师",
                "赵老师 数学 小学数学名师", "李老师 亲子沟通 习惯养成 亲子沟通专家"), rows(grid));

        tap(main, R.id.layout_fragment_zhuanjia_tag_all_layout);
        // Gives the panel time to show before its left list and right grid are searched.
        settle(100);
        tapRow(list(main.getWindow().getDecorView(), R.id.layout_fragment_zhuanjia_tag_all_left_list), "学科辅导");
        tapRow(list(main.getWindow().getDecorView(), R.id.layout_fragment_zhuanjia_tag_all_right_grid), "数学");
        // Of the five experts listed first, only 赵老师 carries 数学, so the filtered grid holds
        // exactly one row.
        waitUntil("the maths experts", () -> grid.getAdapter().getCount() == 1);
        assertEquals("数学", text(main, R.id.layout_fragment_zhuanjia_tag_all));
        assertEquals("赵老师 数学 小学数学名师", rows(grid).get(0));

        tap(main, R.id.layout_fragment_zhuanjia_tag_all_layout);
        settle(100);
        tapRow(list(main.getWindow().getDecorView(), R.id.layout_fragment_zhuanjia_tag_all_left_list), "全部");
        tap(main, R.id.layout_fragment_zhuanjia_tag_all_right_all);
        waitUntil("all experts", () -> grid.getAdapter().getCount() == 5); // before the next load, which may overtake it
        tap(main, R.id.layout_fragment_zhuanjia_tag_zuire_layout);
        // Checking the first row as well as the count tells the sorted list apart from the earlier
        // one, which also has five rows.
        waitUntil("all experts, hottest first", () -> grid.getAdapter().getCount() == 5 && rows(grid).get(0).startsWith("李老师"));
        assertTrue(rows(grid).toString(), rows(grid).get(1).startsWith("陈老师") && rows(grid).get(4).startsWith("刘老师"));

        tapRow(grid, "陈老师");
        // The expert's detail screen is the activity started by the tap.
        Activity detail = Host.next();
        assertTrue(detail instanceof ZhuanjiaDetailActivity);
        waitUntil("the profile", () -> shown(detail).contains("国家二级心理咨询师"));
    }

    /** A failing answer to a pull ends the pull and says so, the experts kept. */
    @Test
    public void aFailingAnswerEndsThePullAndSaysSo() throws Exception {
        MainActivity main = startApp();
        tap(main, R.id.layout_main_tab_zhuanjia);
        PullToRefreshBase<?> pull = main.findViewById(R.id.base_gridview);
        AdapterView<?> grid = list(main.getWindow().getDecorView(), R.id.base_gridview);
        waitUntil("the experts", () -> grid.getAdapter().getCount() == 5);
        // Loads already under way finish first, so the failing answer set below applies only to
        // the pull.
        waitForTheLoads();
        // The failing answer is tied to this try block through the AutoCloseable it returns.
        try (AutoCloseable failing = CourseScreens.answering(server, "Teacher", "getList", real -> r -> Reply.failList("服务器忙"))) {
            pullDown(pull);
            waitUntil("the answer", () -> "获取数据失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
            // The test takes pull.getChildAt(0) being GONE as the sign that the pull ended.
            assertEquals(View.GONE, pull.getChildAt(0).getVisibility());
            assertEquals(5, grid.getAdapter().getCount());
        }
    }
}
