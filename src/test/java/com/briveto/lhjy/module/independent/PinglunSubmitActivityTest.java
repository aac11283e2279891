/*
 * Exercises the screen for commenting on and rating a course: a comment with four stars on course
 * 5 that then shows in that course's comments, the form's checks in order, leaving with unsent
 * text, and a start without a course. rate fakes a user's tap on one star by sending the rating
 * bar a down and an up touch event. The count of stored reviews taken before the checks shows that
 * no refused or abandoned form reached the server.
 */
package com.briveto.lhjy.module.independent;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;

import com.briveto.lhjy.AppTest;
import com.briveto.lhjy.Host;
import com.briveto.lhjy.R;
import com.briveto.lhjy.module.kecheng.CourseScreens;
import com.briveto.lhjy.module.kecheng.detail.KechengDetailActivity;
import com.briveto.lhjy.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.briveto.lhjy.module.kecheng.CourseScreens.dialogTap;
import static com.briveto.lhjy.module.kecheng.CourseScreens.dialogText;
import static com.briveto.lhjy.module.kecheng.CourseScreens.row;
import static com.briveto.lhjy.module.kecheng.CourseScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PinglunSubmitActivityTest extends AppTest {

    @After
    public void closeDialogs() {
        CourseScreens.closeDialogs();
    }

    /** Touches the rating bar on its star number n (1 to 5). */
    private static void rate(PinglunSubmitActivity screen, int n) {
        View bar = screen.findViewById(R.id.layout_comment_submit_ratingbar);
        // The touch lands one pixel inside the left edge of child n-1. For example, rate(screen,
        // 4) touches child 3 at its left + 1, with y fixed at 5.
        float x = ((android.view.ViewGroup) bar).getChildAt(n - 1).getLeft() + 1;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0));
        // The same down time t with the up 50 ms later makes a whole tap, not a touch left
        // pressed.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 5, 0));
    }

    @Test
    public void commentAndRateACourseThenItShowsInItsComments() throws Exception {
        loginAs("zhangsan");
        MainActivity main = startApp();
        KechengDetailActivity detail = CourseScreens.openCourse(main, "5");
        AbsListView list = CourseScreens.commentsOf(detail);
        // The 评价 button sits in the header row of the comment list, position 0.
        list.getAdapter().getView(0, null, list).findViewById(R.id.layout_fragment_kecheng_comment_pingjia).performClick();
        PinglunSubmitActivity screen = Host.waitFor(PinglunSubmitActivity.class, 5);
        ((EditText) screen.findViewById(R.id.layout_comment_submit_edt)).setText("例题讲得清楚");
        rate(screen, 4);
        tap(screen, R.id.layout_comment_submit_submit);
        assertEquals("确认提交评论吗？提交后不可更改", dialogText());
        dialogTap("提交");
        // The screen finishes only after the submit is answered, so waiting on it orders the toast
        // check after the reply.
        waitUntil("the answer", screen::isFinishing);
        assertEquals("评论成功!", ShadowToast.getTextOfLatestToast());

        AbsListView again = CourseScreens.commentsOf(CourseScreens.openCourse(main, "5"));
        // Reopening course 5 reloads its comments, and row 1, the first below the header, must be
        // the new one, with its four stars.
        assertTrue(row(again, 1).containsAll(Arrays.asList("zhangsan", "例题讲得清楚")));
        assertEquals(4, ((com.briveto.lhjy.Views.CustomRatingBar) again.getAdapter().getView(1, null, again)
                .findViewById(R.id.item_kecheng_seekbar)).getStarNums());
    }

    @Test
    public void theFormsChecks() throws Exception {
        loginAs("zhangsan");
        MainActivity main = startApp();
        int reviews = server.store().table("reviews").size();
        KechengDetailActivity detail = CourseScreens.openCourse(main, "5");
        // The detail screen's buttons show only once the course has loaded, so the tap waits for
        // them.
        waitUntil("the course", () -> detail.findViewById(R.id.layout_kechengdetail_btn_layout).getVisibility() == View.VISIBLE);
        tap(detail, R.id.layout_kechengdetail_comment);
        PinglunSubmitActivity screen = Host.waitFor(PinglunSubmitActivity.class, 5);
        tap(screen, R.id.layout_comment_submit_submit);
        // The content is checked before the rating, so the empty form reports the text first.
        assertEquals("请输入内容", dialogText());
        dialogTap("知道了");
        ((EditText) screen.findViewById(R.id.layout_comment_submit_edt)).setText("还不错");
        tap(screen, R.id.layout_comment_submit_submit);
        assertEquals("请选择您的评分", dialogText());
        dialogTap("知道了");
        tap(screen, R.id.layout_comment_submit_back);
        assertEquals("您还有未提交的内容，确认离开吗", dialogText());
        dialogTap("等一下");
        assertFalse(screen.isFinishing());
        tap(screen, R.id.layout_comment_submit_back);
        dialogTap("离开");
        assertTrue(screen.isFinishing());
        assertEquals(reviews, server.store().table("reviews").size());

        // without a course the screen says so and stays open
        PinglunSubmitActivity none = (PinglunSubmitActivity) Host.start(new Intent(main, PinglunSubmitActivity.class));
        assertEquals("数据错误，请退出重试或联系客服", dialogText());
        assertFalse(none.isFinishing());
    }
}
