/*
 * Checks the comment list on a course's detail screen. It checks the rows shown, a like that is
 * added and then taken back (seen both on the row and in the stub store's review_votes), and
 * opening a comment's reply thread. It also checks the message shown when the review list call
 * gets an HTML page instead of JSON, and that a logged-out user gets a login prompt from each
 * comment action without any screen opening or vote being stored. Dialogs are closed after every
 * test so none carries over.
 */
package com.briveto.lhjy.module.kecheng.pinglun;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.briveto.lhjy.AppTest;
import com.briveto.lhjy.Host;
import com.briveto.lhjy.R;
import com.briveto.lhjy.module.independent.HuifuDetailActivity;
import com.briveto.lhjy.module.kecheng.CourseScreens;
import com.briveto.lhjy.module.kecheng.detail.KechengDetailActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.Reply;

import static com.briveto.lhjy.module.kecheng.CourseScreens.dialogTap;
import static com.briveto.lhjy.module.kecheng.CourseScreens.dialogText;
import static com.briveto.lhjy.module.kecheng.CourseScreens.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class KechengCommentFragmentTest extends AppTest {

    /**
     * Runs after each test so a dialog left open by one test cannot be read by the next.
     */
    @After
    public void closeDialogs() {
        CourseScreens.closeDialogs();
    }

    @Test
    public void readTheCommentsAndLikeOne() throws Exception {
        loginAs("zhangsan");
        KechengDetailActivity detail = CourseScreens.openCourse(startApp(), "1");
        AbsListView list = CourseScreens.commentsOf(detail);
        // Three rows: position 0 is the header that holds the write-a-review view, and positions 1
        // and 2 are comments.
        assertEquals(3, list.getCount());
        assertTrue(row(list, 1).containsAll(java.util.Arrays.asList("wangbzr", "0", "推荐给班里的家长了。", "共 0 条回复")));
        assertTrue(row(list, 2).containsAll(java.util.Arrays.asList("zhangsan", "1", "讲得很实用，回家就试了。", "共 1 条回复")));

        // like wangbzr's comment, then take the like back
        View first = list.getAdapter().getView(1, null, list);
        final TextView likes = first.findViewById(R.id.item_kecheng_fav_tv);
        first.findViewById(R.id.item_kecheng_fav).performClick();
        waitUntil("the like", () -> likes.getText().toString().equals("1"));
        // Liking the comment at position 1 writes a vote for review 2, so that row shows review 2.
        // Taking the like back must remove the vote again.
        assertEquals(1, server.store().where("review_votes", "review_id", "2").size());
        first.findViewById(R.id.item_kecheng_fav).performClick();
        waitUntil("the like taken back", () -> likes.getText().toString().equals("0"));
        assertTrue(server.store().where("review_votes", "review_id", "2").isEmpty());

        // a comment opens its thread
        CourseScreens.tapRow(list, 2, R.id.item_kecheng_parent);
        HuifuDetailActivity thread = Host.waitFor(HuifuDetailActivity.class, 5);
        assertEquals("1", thread.getIntent().getStringExtra("INTENT_KEY"));
    }

    @Test
    public void anAnswerThatIsNotJsonSaysSo() throws Exception {
        // The review list call is answered with an HTML body for the length of the try block.
        // Closing it restores the stub's real answer for later tests.
        try (AutoCloseable broken = CourseScreens.answering(server, "Album", "getReviewList",
                real -> r -> Reply.bytes("<html>502 Bad Gateway</html>".getBytes(), "text/html"))) {
            KechengDetailActivity detail = CourseScreens.openCourse(startApp(), "1");
            TabLayout tabs = detail.findViewById(R.id.layout_kechengdetail_tab);
            waitUntil("the course's tabs", () -> tabs.getTabCount() == 4);
            // Selecting the fourth tab is what triggers the review list call here, and the
            // unparseable reply must end in the failure toast.
            tabs.getTabAt(3).select();
            waitUntil("the message", () -> "获取数据失败，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    @Test
    public void loggedOutUsersAreAskedToLogIn() throws Exception {
        KechengDetailActivity detail = CourseScreens.openCourse(startApp(), "1");
        AbsListView list = CourseScreens.commentsOf(detail);
        View header = list.getAdapter().getView(0, null, list);
        // The header's review button, and the like and parent views of the first comment, are each
        // built from the adapter and tapped while logged out.
        View[] taps = {header.findViewById(R.id.layout_fragment_kecheng_comment_pingjia),
                list.getAdapter().getView(1, null, list).findViewById(R.id.item_kecheng_fav),
                list.getAdapter().getView(1, null, list).findViewById(R.id.item_kecheng_parent)};
        for (View v : taps) {
            v.performClick();
            assertEquals("您还未登录,请先登录", dialogText());
            dialogTap("取消");
        }
        // After every prompt is cancelled, no screen has been started and no vote has been stored.
        assertNull(Host.next());
        assertTrue(server.store().where("review_votes", "review_id", "2").isEmpty());
    }
}
