package com.briveto.lhjy.module.independent;

import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;

import com.briveto.lhjy.AppTest;
import com.briveto.lhjy.Host;
import com.briveto.lhjy.R;
import com.briveto.lhjy.module.kecheng.CourseScreens;
import com.briveto.lhjy.module.kecheng.detail.KechengDetailActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.Store;

import static com.briveto.lhjy.module.kecheng.CourseScreens.dialogTap;
import static com.briveto.lhjy.module.kecheng.CourseScreens.dialogText;
import static com.briveto.lhjy.module.kecheng.CourseScreens.row;
import static com.briveto.lhjy.module.kecheng.CourseScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class HuifuDetailActivityTest extends AppTest {

    @After
    public void closeDialogs() {
        CourseScreens.closeDialogs();
    }

    private HuifuDetailActivity openThread() throws Exception {
        loginAs("zhangsan");
        KechengDetailActivity detail = CourseScreens.openCourse(startApp(), "1");
        AbsListView comments = CourseScreens.commentsOf(detail);
        CourseScreens.tapRow(comments, 2, R.id.item_kecheng_parent);
        HuifuDetailActivity thread = Host.waitFor(HuifuDetailActivity.class, 5);
        waitUntil("the thread", () -> thread.findViewById(R.id.base_listview) != null && list(thread).getCount() > 1);
        return thread;
    }

    private static AbsListView list(HuifuDetailActivity thread) {
        return ((com.handmark.pulltorefresh.library.PullToRefreshListView) thread.findViewById(R.id.base_listview)).getRefreshableView();
    }

    private static void send(HuifuDetailActivity thread, String text) {
        ((EditText) thread.findViewById(R.id.layout_kcpl_main_edt)).setText(text);
        tap(thread, R.id.layout_kcpl_main_btn);
    }

    @Test
    public void likeTheCommentAndReplyToItAndToAReply() throws Exception {
        final HuifuDetailActivity thread = openThread();
        final AbsListView list = list(thread);
        View header = list.getAdapter().getView(0, null, list);
        assertTrue(Host.texts(thread.findViewById(R.id.title_bar)).contains("共1条回复"));
        assertEquals("讲得很实用，回家就试了。", ((TextView) header.findViewById(R.id.layout_kcpl_main_pl)).getText().toString());
        assertTrue(row(list, 1).containsAll(java.util.Arrays.asList("lilaoshi", "谢谢支持，欢迎多交流。")));

        final TextView likes = header.findViewById(R.id.layout_kcpl_main_dianzan);
        assertEquals("1", likes.getText().toString());
        header.findViewById(R.id.layout_kcpl_main_dianzan_layout).performClick();
        waitUntil("the like", () -> likes.getText().toString().equals("2"));

        // a reply to the comment
        send(thread, "谢谢老师");
        waitUntil("the reply", () -> list.getCount() == 3);
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
        assertTrue(row(list, 2).contains("谢谢老师"));
        assertTrue(Host.texts(thread.findViewById(R.id.title_bar)).contains("共2条回复"));

        // a reply to lilaoshi's reply
        CourseScreens.tapRow(list, 1, R.id.layout_kcpl_item_parent);
        tap(thread, R.id.layout_kcpl_detail_foot_layout_huifu);
        assertEquals("lilaoshi", ((TextView) thread.findViewById(R.id.layout_kcpl_main_edt_aite)).getText().toString());
        send(thread, "再请教一个问题");
        waitUntil("the second reply", () -> list.getCount() == 4);
        assertTrue(row(list, 3).contains("回复了 lilaoshi: 再请教一个问题"));
        List<JsonObject> replies = server.store().where("reviews", "parent_id", "1");
        assertEquals("2", Store.s(replies.get(replies.size() - 1), "reply_uid"));
    }

    @Test
    public void anEmptyReplyAndLeavingWithText() throws Exception {
        HuifuDetailActivity thread = openThread();
        send(thread, "");
        assertEquals("请输入回复的内容", ShadowToast.getTextOfLatestToast());
        ((EditText) thread.findViewById(R.id.layout_kcpl_main_edt)).setText("还没写完");
        thread.onBackPressed();
        assertEquals("您还有未提交的内容，确认离开吗", dialogText());
        dialogTap("等一下");
        assertFalse(thread.isFinishing());
        thread.onBackPressed();
        dialogTap("离开");
        assertTrue(thread.isFinishing());
        assertEquals(1, server.store().where("reviews", "parent_id", "1").size());
    }
}
