/*
 * Drives a parent through assigned homework, from the homework list on the home screen to the
 * course detail screen with its 作业 tab first among four. Answering is refused until the whole
 * course has played. Once the stub server stores 100 percent progress for video 6 and the hint
 * changes, two answers are tapped and submitted. The test passes when the screen finishes, the
 * success toast shows, and a paper result for paper 2 is stored.
 */
package com.briveto.lhjy.module.kecheng.detail;

import android.support.design.widget.TabLayout;
import android.widget.TextView;

import com.briveto.lhjy.AppTest;
import com.briveto.lhjy.Host;
import com.briveto.lhjy.R;
import com.briveto.lhjy.main.MainActivity;
import com.briveto.lhjy.module.zuoye.MineZuoyeActivity;
import com.briveto.lhjy.module.zuoye.StudyScreens;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

import static com.briveto.lhjy.module.zuoye.StudyScreens.answerDialog;
import static com.briveto.lhjy.module.zuoye.StudyScreens.dialogText;
import static com.briveto.lhjy.module.zuoye.StudyScreens.find;
import static com.briveto.lhjy.module.zuoye.StudyScreens.mediaAt;
import static com.briveto.lhjy.module.zuoye.StudyScreens.surfaceReady;
import static com.briveto.lhjy.module.zuoye.StudyScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** K10: assigned homework: watch the course through, then answer in the 作业 tab. */
public class KechengZuoyeDetailTest extends AppTest {

    /**
     * Reads the stub store, not the screen. It scans user 1's video_percent rows and returns the
     * percent of the row whose video_id is 6.
     */
    private String savedPercent() {
        for (JsonObject row : server.store().where("video_percent", "uid", "1")) {
            if (Store.s(row, "video_id").equals("6")) {
                return Store.s(row, "percent");
            }
        }
        return "";
    }

    @Test
    public void watchedThroughThenAnsweredInTheHomeworkTab() throws Exception {
        loginAs("zhangsan");
        MainActivity main = startApp();
        main.findViewById(R.id.layout_fragment_home_1).performClick();
        MineZuoyeActivity list = Host.waitFor(MineZuoyeActivity.class, 5);
        waitUntil("the homework list", () -> find(list.findViewById(android.R.id.content), "数学思维练习") != null);
        tap(list, "数学思维练习");
        KechengZuoyeDetailActivity course = Host.waitFor(KechengZuoyeDetailActivity.class, 5);
        TabLayout tabs = course.findViewById(R.id.layout_kechengzuoyedetail_tab);
        waitUntil("the tabs", () -> tabs.getTabCount() == 4);
        assertEquals("作业", tabs.getTabAt(0).getText());
        // Both entities must be loaded before the answer button is tapped. Otherwise the refusal
        // could come from missing data rather than from unwatched progress.
        waitUntil("the course and its progress", () -> course.kechengPercentEntity != null && course.kechengDetailEntity != null);

        // answering before watching is refused
        course.findViewById(R.id.layout_kechengzuoyedetail_dati).performClick();
        assertEquals("请先完整观看课程后再进行答题!", dialogText());
        answerDialog("知道了");

        // Called before start is tapped, so whatever it arranges for this video address is in
        // place when playback begins.
        mediaAt("http://www.app.example/uploads/video/6.mp4", 3000);
        course.findViewById(R.id.layout_kechengzuoyedetail_view_back_layout_start).performClick();
        // The network warning may or may not appear under the test's connectivity, so it is
        // answered only when it shows.
        if (dialogText().startsWith("当前为非WIFI环境")) {
            answerDialog("继续播放");
        }
        surfaceReady();
        TextView hint = course.findViewById(R.id.layout_kechengzuoyedetail_view_back_layout_fufei2);
        // Waits for the stored percent first, then for the hint text. The assertion therefore
        // proves the server holds full progress, not only that the screen changed.
        waitUntil("the progress saved", () -> savedPercent().equals("100"));
        waitUntil("the end of the course shown", () -> hint.getText().toString().equals("可以开始答题"));

        // The answers are chosen by their visible text, and the submit confirmation must be
        // accepted before anything is sent.
        tap(course, "55");
        tap(course, "4");
        course.findViewById(R.id.layout_datiactivity_btn).performClick();
        assertEquals("确定提交答题结果吗?提交后将不可修改!", dialogText());
        answerDialog("提交");
        settle(700);
        // The settle lets the confirmation close. Finishing the screen is then the sign that the
        // server's reply was handled.
        waitUntil("the server's answer", course::isFinishing);
        assertTrue(ShadowToast.showedToast("答题完成，作业已提交!"));
        assertTrue(server.store().where("paper_results", "uid", "1").stream()
                .anyMatch(r -> Store.s(r, "paper_id").equals("2")));
    }
}
