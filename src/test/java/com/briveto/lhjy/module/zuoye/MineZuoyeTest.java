/*
 * Checks the my-homework screen for the user zhangsan. It opens from the home tile, from the 我的
 * area and from a homework message. Its two pager pages list homework in progress and homework
 * done. Waits are polled on fragment views because the fragments are built and filled after the
 * activity starts.
 */
package com.briveto.lhjy.module.zuoye;

import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.briveto.lhjy.AppTest;
import com.briveto.lhjy.Host;
import com.briveto.lhjy.R;
import com.briveto.lhjy.main.MainActivity;
import com.briveto.lhjy.module.wode.MessageCenterListActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import static com.briveto.lhjy.module.zuoye.StudyScreens.find;
import static com.briveto.lhjy.module.zuoye.StudyScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** K9: my homework, in progress and done. */
public class MineZuoyeTest extends AppTest {

    @Test
    public void homeworkFromHomeListsInProgressAndDone() throws Exception {
        loginAs("zhangsan");
        MainActivity main = startApp();
        main.findViewById(R.id.layout_fragment_home_1).performClick();
        MineZuoyeActivity zuoye = Host.waitFor(MineZuoyeActivity.class, 5);
        // Both fragment views are checked for null before find runs on them, because a page may
        // not be created yet.
        waitUntil("the lists", () -> zuoye.mineZuoyeDoingListFragment.getView() != null
                && zuoye.mineZuoyeDoneListFragment.getView() != null
                && find(zuoye.mineZuoyeDoingListFragment.getView(), "数学思维练习") != null
                && find(zuoye.mineZuoyeDoneListFragment.getView(), "情绪认知测验") != null);
        List<String> doing = Host.texts(zuoye.mineZuoyeDoingListFragment.getView());
        // Host.texts gives the screen's texts in tree order. The title is therefore followed by
        // its status, its description and its teacher, four entries in a row.
        int row = doing.indexOf("数学思维练习");
        assertEquals(Arrays.asList("数学思维练习", "进行中...", "班级作业：看完《分数的秘密》后答题", "王老师"),
                doing.subList(row, row + 4));
        // newest first: the class's paper, the course quiz, the expired exercise
        assertTrue(row < doing.indexOf("有效沟通小测验"));
        assertTrue(doing.indexOf("有效沟通小测验") < doing.indexOf("作文入门练习"));
        // An expired item stays on the in-progress page and is marked 已失效 there.
        assertTrue(doing.contains("已失效"));
        assertFalse(doing.contains("情绪认知测验"));
        List<String> done = Host.texts(zuoye.mineZuoyeDoneListFragment.getView());
        assertTrue(done.containsAll(Arrays.asList("情绪认知测验", "已完成")));
        assertFalse(done.contains("数学思维练习"));

        // Tapping the tab label moves the pager to page 1, while the title bar keeps the screen's
        // title.
        tap(zuoye, "已完成");
        assertEquals(1, ((ViewPager) zuoye.findViewById(R.id.layout_wdzy_viewpager)).getCurrentItem());
        assertEquals("家校共育", ((android.widget.TextView) zuoye.findViewById(R.id.layout_titlebar_title)).getText());
    }

    @Test
    public void homeworkOpensFromMyAreaAndFromItsMessage() throws Exception {
        loginAs("zhangsan");
        MainActivity main = startApp();
        tap(main, "我的");
        // Lets the tab switch finish so the 我的 page's views exist before one of them is clicked.
        settle(200);
        main.findViewById(R.id.layout_fragment_wode_zuoye).performClick();
        assertNotNull(Host.waitFor(MineZuoyeActivity.class, 5));

        // The main activity still holds the tabs after the homework screen opened, so the test
        // returns to the home tab through it.
        tap(main, "首页");
        settle(200);
        main.findViewById(R.id.layout_fragment_home_msg).performClick();
        MessageCenterListActivity messages = Host.waitFor(MessageCenterListActivity.class, 5);
        ListView rows = ((PullToRefreshListView) messages.findViewById(R.id.base_listview)).getRefreshableView();
        waitUntil("the messages", () -> rows.getCount() > 5);
        // A ListView builds rows only for visible positions, so the list is scrolled to its end
        // and the message is then awaited once the rows are bound.
        rows.setSelection(rows.getCount() - 1);
        settle(100);
        waitUntil("the homework message", () -> find(rows, "班级作业：数学思维练习") != null);
        tap(messages, "班级作业：数学思维练习");
        assertNotNull(Host.waitFor(MineZuoyeActivity.class, 5));
    }
}
