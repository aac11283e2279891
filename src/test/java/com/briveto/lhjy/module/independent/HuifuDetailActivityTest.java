/*
 * Drives the reply thread of a course comment through its screens against a stub server, checking
 * the texts shown, like counts, who a reply answers and what the server store holds afterwards.
 * openThread gets there as a user does: it logs in, opens course 1 and taps the comment in row 2
 * of its comment list. ownThread instead writes its own comment and replies straight into the
 * store and starts the thread with that comment's id as the INTENT_KEY extra. list unwraps the
 * pull-to-refresh view to reach its rows, and send fills the reply box and taps its button.
 * Dialogs are closed after each test so none carries over into the next.
 */
package com.briveto.lhjy.module.independent;

import android.content.Intent;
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
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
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
        // Row 0 is the comment itself, so a count above 1 means at least one reply has arrived.
        waitUntil("the thread", () -> thread.findViewById(R.id.base_listview) != null && list(thread).getCount() > 1);
        return thread;
    }

    private static AbsListView list(HuifuDetailActivity thread) {
        // The pull-to-refresh widget wraps the real list, and its adapter holds the comment at
        // position 0 and the replies after it.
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
        // A fresh view for adapter position 0, the comment header, built so its fields and like
        // button can be read and tapped.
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
        // Three rows are the header, lilaoshi's reply and the new one.
        waitUntil("the reply", () -> list.getCount() == 3);
        assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
        assertTrue(row(list, 2).contains("谢谢老师"));
        assertTrue(Host.texts(thread.findViewById(R.id.title_bar)).contains("共2条回复"));

        // a reply to lilaoshi's reply
        CourseScreens.tapRow(list, 1, R.id.layout_kcpl_item_parent);
        // Tapping a reply's row opens the footer, and its 回复 aims the next reply at that reply, so
        // the @ field names its author.
        tap(thread, R.id.layout_kcpl_detail_foot_layout_huifu);
        assertEquals("lilaoshi", ((TextView) thread.findViewById(R.id.layout_kcpl_main_edt_aite)).getText().toString());
        send(thread, "再请教一个问题");
        waitUntil("the second reply", () -> list.getCount() == 4);
        assertTrue(row(list, 3).contains("回复了 lilaoshi: 再请教一个问题"));
        List<JsonObject> replies = server.store().where("reviews", "parent_id", "1");
        // The last reply stored under comment 1 must name uid "2" as the user it answers, the uid
        // ownThread gives lilaoshi.
        assertEquals("2", Store.s(replies.get(replies.size() - 1), "reply_uid"));
    }

    /** A comment of its own (on course 2) with replies by lilaoshi and then one by wangbzr; its thread, opened. */
    private HuifuDetailActivity ownThread(int replies) throws Exception {
        loginAs("zhangsan");
        // The comment is top level (parent "0"), and the stored object that insert returns carries
        // the assigned id used below.
        JsonObject top = server.store().insert("reviews", "id", review("0", "1", "这门课适合几岁的孩子？"));
        for (int i = 1; i <= replies; i++) {
            // All but the last reply are by uid "2". For example, replies=2 gives i=1 with uid "2"
            // and i=2 with uid "3".
            server.store().insert("reviews", "id", review(Store.s(top, "id"), i < replies ? "2" : "3", "回复" + i));
        }
        HuifuDetailActivity thread = (HuifuDetailActivity) Host.start(new Intent(RuntimeEnvironment.getApplication(),
                HuifuDetailActivity.class).putExtra("INTENT_KEY", Store.s(top, "id")));
        // Only the first page shows, up to 10 replies. For example, 11 replies give 1 + min(11,
        // 10) = 11 rows.
        waitUntil("the thread", () -> list(thread).getCount() == 1 + Math.min(replies, 10));
        return thread;
    }

    private static JsonObject review(String parent, String uid, String content) {
        JsonObject r = new JsonObject();
        // Every field is a string, parent_id and pid both point at the parent, and an empty
        // reply_uid leaves no reply named.
        for (String[] f : new String[][]{{"uid", uid}, {"kztype", "1"}, {"kzid", "2"}, {"score", "0"}, {"content", content},
                {"parent_id", parent}, {"pid", parent}, {"reply_uid", ""}, {"ctime", "1702000000"}}) {
            r.addProperty(f[0], f[1]);
        }
        return r;
    }

    private String answered(String content) {
        // The pid stored with the reply of that text, which is the id of the review it answered.
        return Store.s(server.store().find("reviews", "content", content), "pid");
    }

    /** After a reply to a reply is sent, or once the comment's own 回复 is chosen, the next reply answers the comment. */
    @Test
    public void laterRepliesAnswerTheComment() throws Exception {
        HuifuDetailActivity thread = ownThread(2);
        AbsListView list = list(thread);
        String top = thread.getIntent().getStringExtra("INTENT_KEY");
        CourseScreens.tapRow(list, 1, R.id.layout_kcpl_item_parent);
        tap(thread, R.id.layout_kcpl_detail_foot_layout_huifu);
        send(thread, "请问老师");
        waitUntil("the reply", () -> list.getCount() == 4);
        // The first reply goes to the chosen reply, the first one stored under the comment.
        assertEquals(Store.s(server.store().where("reviews", "parent_id", top).get(0), "id"), answered("请问老师"));
        send(thread, "大家好");
        waitUntil("the next reply", () -> list.getCount() == 5);
        // With no new choice, the next reply goes back to the comment.
        assertEquals(top, answered("大家好"));

        CourseScreens.tapRow(list, 1, R.id.layout_kcpl_item_parent);
        tap(thread, R.id.layout_kcpl_detail_foot_layout_huifu);
        // The header's own 回复 overrides the reply picked from the footer, so the text after it
        // answers the comment.
        list.getAdapter().getView(0, null, list).findViewById(R.id.layout_kcpl_main_huifu).performClick();
        send(thread, "还想问一下");
        waitUntil("the third reply", () -> list.getCount() == 6);
        assertEquals(top, answered("还想问一下"));
    }

    /** With the second page of replies loaded, a reply there is the one answered. */
    @Test
    public void answerAReplyOnTheSecondPage() throws Exception {
        HuifuDetailActivity thread = ownThread(11);
        AbsListView list = list(thread);
        CourseScreens.pullUp((PullToRefreshListView) thread.findViewById(R.id.base_listview));
        // Twelve rows are the header plus all 11 replies after the pull loads the second page.
        waitUntil("the second page", () -> list.getCount() == 12);
        CourseScreens.tapRow(list, 11, R.id.layout_kcpl_item_parent);
        tap(thread, R.id.layout_kcpl_detail_foot_layout_huifu);
        // Row 11 holds reply 11, the only one ownThread writes with uid "3".
        assertEquals("wangbzr", ((TextView) thread.findViewById(R.id.layout_kcpl_main_edt_aite)).getText().toString());

        // liked from the footer, the thread reloads its first page, without that reply: the footer closes
        CourseScreens.tapRow(list, 11, R.id.layout_kcpl_item_parent);
        tap(thread, R.id.layout_kcpl_detail_foot_layout_dianzan);
        // Eleven rows are the header plus the first page of 10, so reply 11 is gone from the list.
        waitUntil("the first page again", () -> list.getCount() == 11);
        assertEquals(View.GONE, thread.findViewById(R.id.layout_kcpl_detail_foot_parent).getVisibility());
    }

    @Test
    public void anEmptyReplyAndLeavingWithText() throws Exception {
        HuifuDetailActivity thread = openThread();
        // Empty text is refused with a toast, and the final store check shows it never reached the
        // server.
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
        // Only the seeded reply to comment 1 remains, so neither the empty reply nor the
        // unfinished text was sent.
        assertEquals(1, server.store().where("reviews", "parent_id", "1").size());
    }
}
