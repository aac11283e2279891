/*
 * Tests the message list of the Mine area for a logged-in user and for a logged-out one. Row state
 * is read on screen through color, which compares the content text colour with READ and UNREAD. On
 * the server side it is read through status, which gives a stored message's status ("0" before,
 * "1" once read). The local tap helper clicks a row, takes the intent the app asked for without
 * starting it, and then settles so the mark-read request and list reload can finish. longPress
 * drives real touch events through the main looper, so the row's long-press callback fires as on a
 * device.
 */
package com.briveto.lhjy.module.wode;

import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.briveto.lhjy.Host;
import com.briveto.lhjy.R;
import com.briveto.lhjy.main.MainActivity;
import com.briveto.lhjy.module.banji.TongzhiDetailActivity;
import com.briveto.lhjy.module.independent.HuifuDetailActivity;
import com.briveto.lhjy.module.independent.WendaDetailActivity;
import com.briveto.lhjy.module.independent.WendaDetailNOBZRActivity;
import com.briveto.lhjy.module.kecheng.detail.KechengDetailActivity;
import com.briveto.lhjy.module.user.LoginActivity;
import com.briveto.lhjy.module.zuoye.MineZuoyeActivity;
import com.briveto.lhjy.utils.IntentUtils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class MessageCenterTest extends MineAreaScreens {

    /**
     * The two content text colours the rows use for unread and read messages; tests tell row state
     * only by these.
     */
    private static final int UNREAD = Color.parseColor("#333333");
    private static final int READ = Color.parseColor("#BBBBBB");

    private static int color(View row) {
        return ((TextView) row.findViewById(R.id.item_msg_center_content)).getCurrentTextColor();
    }

    private static String status(String id) {
        return server.store().find("messages", "id", id).get("status").getAsString();
    }

    /** Taps a row: the screen it opens (null for none), after the row was marked read and the list reloaded. */
    private static Intent tap(MessageCenterListActivity screen, int row) throws Exception {
        rows(screen).get(row).performClick();
        // nextIntent only reads the request, so the list stays on screen and the next tap works on
        // it.
        Intent opened = nextIntent();
        settle(300);
        return opened;
    }

    /** Holds a finger on the view past the long-press time and lifts it, as a user does. */
    private static void longPress(View v) throws Exception {
        long t = SystemClock.uptimeMillis();
        // Down at (1,1), then the main looper idles 200 ms past the system long-press timeout so
        // the pending long-press callback runs, then the finger lifts at the current uptime.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 200));
        v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
        settle(50);
    }

    /** M15: my messages, newest first; a tap opens its comment thread, question, notice, homework or course and reads it;
     * a long press reads one, 全部已读 reads them all. */
    @Test
    public void messagesOpenWhatTheyAreAboutAndGetRead() throws Exception {
        MainActivity main = openMine("zhangsan");
        // Five unread messages are shown on the Mine tab before the list is opened.
        waitUntil("the unread count", () -> "5".equals(((TextView) main.findViewById(R.id.layout_fragment_wode_tongzhi_tv)).getText().toString()));
        main.findViewById(R.id.layout_fragment_wode_tongzhi).performClick();
        MessageCenterListActivity screen = Host.waitFor(MessageCenterListActivity.class, 5);
        // The list shows this hint toast as it opens.
        assertEquals("长按可设为已读", ShadowToast.getTextOfLatestToast());
        // Seven rows for uid 1, newest first: row 0 is an unread comment message and row 6 a
        // system message already read.
        List<View> rows = waitForRows(screen, 7);
        assertEquals(7, rows.size());
        assertEquals("评论消息", text(rows.get(0), R.id.item_msg_center_title_tv));
        assertEquals("lilaoshi 回复了您的评论：谢谢支持，欢迎多交流。", text(rows.get(0), R.id.item_msg_center_content));
        assertEquals(UNREAD, color(rows.get(0)));
        assertEquals("系统消息", text(rows.get(6), R.id.item_msg_center_title_tv));
        assertEquals(READ, color(rows.get(6)));

        Intent comment = tap(screen, 0);
        assertEquals(HuifuDetailActivity.class.getName(), comment.getComponent().getClassName());
        assertEquals("1", comment.getStringExtra(IntentUtils.INTENT_KEY));
        // The default is true, so a missing extra would fail this assert rather than pass.
        assertFalse(comment.getBooleanExtra(IntentUtils.INTENT_KEY3, true));
        // Row 0 is message 3; opening it marks it read on the server, and the reloaded row turns
        // to the READ colour.
        waitUntil("message 3 read", () -> "1".equals(status("3")));
        waitUntil("the row shown read", () -> color(rows(screen).get(0)) == READ);

        // shownRow is used because a long press needs a row laid out inside the list; the row
        // built straight from the adapter has no parent to report it.
        longPress(shownRow(screen, 2));
        assertTrue(Host.texts(dialog()).contains("是否将此消息设为已读"));
        assertNull("a long press opens nothing", nextIntent());
        clickInDialog("是");
        waitUntil("message 4 read", () -> "1".equals(status("4")));
        waitUntil("its row shown read", () -> color(rows(screen).get(2)) == READ);
        // Message 9, in row 1, stays unread, proving only the pressed row (message 4) was changed.
        assertEquals("0", status("9"));
        assertEquals(UNREAD, color(rows(screen).get(1)));

        // The title bar's right button asks to mark every message read.
        screen.findViewById(R.id.layout_titlebar_right_btn).performClick();
        assertTrue(Host.texts(dialog()).contains("是否将所有消息设为已读?"));
        clickInDialog("是");
        waitUntil("every row shown read", () -> {
            for (View row : rows(screen)) {
                if (color(row) != READ) {
                    return false;
                }
            }
            return true;
        });
        // Every stored message of uid 1 has status "1" after the mark-all.
        for (JsonObject m : server.store().where("messages", "uid", "1")) {
            assertEquals("1", m.get("status").getAsString());
        }

        // Each row type opens its own screen with its id: row 1 a class question, row 2 a notice,
        // row 3 a question with INTENT_KEY3 3, row 4 homework, row 5 a course, and row 6, the
        // system message, opens nothing.
        Intent classQuestion = tap(screen, 1);
        assertEquals(WendaDetailNOBZRActivity.class.getName(), classQuestion.getComponent().getClassName());
        assertEquals("5", classQuestion.getStringExtra(IntentUtils.INTENT_KEY));
        Intent notice = tap(screen, 2);
        assertEquals(TongzhiDetailActivity.class.getName(), notice.getComponent().getClassName());
        assertEquals("1", notice.getStringExtra(IntentUtils.INTENT_KEY));
        Intent question = tap(screen, 3);
        assertEquals(WendaDetailActivity.class.getName(), question.getComponent().getClassName());
        assertEquals("1", question.getStringExtra(IntentUtils.INTENT_KEY));
        assertEquals(3, question.getIntExtra(IntentUtils.INTENT_KEY3, 0));
        assertEquals(MineZuoyeActivity.class.getName(), tap(screen, 4).getComponent().getClassName());
        Intent course = tap(screen, 5);
        assertEquals(KechengDetailActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("1", course.getStringExtra(IntentUtils.INTENT_KEY));
        assertNull(tap(screen, 6));
    }

    /** M15 logged out: the screen offers the login. */
    @Test
    public void loggedOutOffersTheLogin() throws Exception {
        // With nobody logged in, opening the list shows a login dialog; choosing it finishes the
        // list and LoginActivity must start within 5 seconds.
        MessageCenterListActivity screen = (MessageCenterListActivity) Host.start(new Intent(
                org.robolectric.RuntimeEnvironment.getApplication(), MessageCenterListActivity.class));
        assertTrue(Host.texts(dialog()).contains("当前未登录,登录后使用全部功能，是否登录？"));
        clickInDialog("去登录");
        assertTrue(screen.isFinishing());
        Host.waitFor(LoginActivity.class, 5);
    }
}
