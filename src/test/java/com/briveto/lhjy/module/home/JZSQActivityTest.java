/*
 * Checks the parent community screen with the question-list helpers it inherits. Logged in, it
 * covers the default list, the hottest order, a category picked in two steps and a tapped question
 * opening its thread. Logged out, it covers a tap that asks for a login and a category with no
 * questions.
 */
package com.briveto.lhjy.module.home;

import android.view.View;
import android.widget.AdapterView;

import com.briveto.lhjy.Host;
import com.briveto.lhjy.R;
import com.briveto.lhjy.module.independent.WendaDetailActivity;
import com.briveto.lhjy.module.zhuanjia.QaScreens;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class JZSQActivityTest extends QaScreens {

    /** W1: the community lists its questions latest first, hottest first and by category; a tap opens one. */
    @Test
    public void browseTheCommunity() throws Exception {
        loginAs("zhangsan");
        JZSQActivity community = openCommunity();
        View root = community.getWindow().getDecorView();
        AdapterView<?> questions = list(root, R.id.base_listview);
        List<String> rows = rows(questions);
        // Two questions by default; the first row carries its author and category, the second its
        // question, first reply and reply count.
        assertEquals(2, rows.size());
        assertTrue(rows.toString(), rows.get(0).contains("wangbzr") && rows.get(0).contains("亲子关系"));
        assertTrue(rows.get(1).contains("问 : 孩子写作业总是拖拉，怎么办？") && rows.get(1).contains("作业辅导"));
        assertTrue(rows.get(1).contains("lilaoshi : 先和孩子一起把作业分成几小段") && rows.get(1).contains("共 3 条回复"));

        // The hottest tab reorders the same list, bringing the homework question to the top.
        tap(community, R.id.layout_jzsq_zuire_layout);
        waitUntil("the hottest first", () -> rows(questions).get(0).contains("孩子写作业总是拖拉"));

        tap(community, R.id.layout_jzsq_all_layout);
        // The category panel is shown before its lists are tapped; the left list picks a group,
        // and the right grid picks a category within it.
        settle(100);
        tapRow(list(root, R.id.layout_jzsq_tag_all_left_list), "心理");
        tapRow(list(root, R.id.layout_jzsq_tag_all_right_grid), "亲子关系");
        waitUntil("the category's questions", () -> questions.getAdapter().getCount() == 1);
        // The chosen category's name replaces the all-tab label.
        assertEquals("亲子关系", text(community, R.id.layout_jzsq_all));
        assertTrue(rows(questions).get(0).contains("不愿意和父母交流"));

        tapRow(questions, "不愿意和父母交流");
        WendaDetailActivity thread = (WendaDetailActivity) Host.next();
        // The thread is opened with INTENT_KEY_3 set to 3 for the tapped question.
        assertEquals(3, thread.getIntent().getIntExtra("INTENT_KEY_3", 0));
        waitUntil("the thread", () -> shown(thread).contains("孩子上了三年级后不愿意和父母交流，该怎么引导？"));
    }

    /** W1: a category without questions says so; opening a question needs a login. */
    @Test
    public void emptyCategoryAndOpeningNeedsLogin() throws Exception {
        JZSQActivity community = openCommunity();
        View root = community.getWindow().getDecorView();
        AdapterView<?> questions = list(root, R.id.base_listview);
        tapRow(questions, "孩子写作业总是拖拉");
        assertTrue(dialog(), dialog().contains("您还未登录,请先登录"));
        // No screen was started by the tap.
        assertNull(nextIntent());

        tap(community, R.id.layout_jzsq_all_layout);
        settle(100);
        tapRow(list(root, R.id.layout_jzsq_tag_all_left_list), "生活");
        tapRow(list(root, R.id.layout_jzsq_tag_all_right_grid), "饮食健康");
        waitUntil("the empty list", () -> questions.getAdapter().getCount() == 0);
        assertTrue(shown(community).contains("暂无数据"));
    }
}
