/*
 * Checks the after-class quiz of one course: openQuiz logs in, opens the course from the home
 * page, confirms the start dialog and returns the quiz screen, and submit taps the title-bar
 * button and confirms. Answers are chosen by tapping their texts. One test shows that a full set
 * of right answers finishes the quiz and is stored on the server; the other that unanswered and
 * wrong sets are refused and never reach the server.
 */
package com.briveto.lhjy.module.kecheng.detail;

import android.view.View;

import com.briveto.lhjy.AppTest;
import com.briveto.lhjy.Host;
import com.briveto.lhjy.R;
import com.briveto.lhjy.main.MainActivity;
import com.briveto.lhjy.module.zuoye.StudyScreens;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.Store;

import static com.briveto.lhjy.module.zuoye.StudyScreens.answerDialog;
import static com.briveto.lhjy.module.zuoye.StudyScreens.dialogText;
import static com.briveto.lhjy.module.zuoye.StudyScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** K8: the after-class quiz of a course, opened with the course's 答题 button. */
public class DatiTest extends AppTest {

    /** From the home page's course to the quiz, as a logged-in parent. */
    private DatiActivity openQuiz() throws Exception {
        loginAs("zhangsan");
        MainActivity main = startApp();
        waitUntil("the home courses", () -> StudyScreens.find(
                main.findViewById(android.R.id.content), "如何与孩子有效沟通") != null);
        tap(main, "如何与孩子有效沟通");
        KechengDetailActivity detail = Host.waitFor(KechengDetailActivity.class, 10);
        View dati = detail.findViewById(R.id.layout_kechengdetail_dati);
        // The quiz button turns visible once the course's data has loaded.
        waitUntil("the quiz button", () -> dati.getVisibility() == View.VISIBLE);
        dati.performClick();
        assertEquals("您即将开始课后习题，是否开始答题?", dialogText());
        answerDialog("是");
        return Host.waitFor(DatiActivity.class, 5);
    }

    private void submit(DatiActivity quiz) throws Exception {
        quiz.findViewById(R.id.layout_titlebar_right_btn).performClick();
        assertEquals("确定提交答题结果吗?提交后将不可修改!", dialogText());
        answerDialog("提交");
        // Idling 600 ms of main-looper time lets the work posted by the confirmed submit run
        // before the callers check.
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(600));
    }

    @Test
    public void allRightAnswersAreReportedAndStored() throws Exception {
        DatiActivity quiz = openQuiz();
        tap(quiz, "认真倾听");
        tap(quiz, "具体描述做得好的地方");
        tap(quiz, "先接纳情绪再讲道理");
        submit(quiz);
        // The screen finishes only after the server has answered the submit.
        waitUntil("the server's answer", quiz::isFinishing);
        assertTrue(ShadowToast.showedToast("答题完成，作业已提交!"));
        boolean stored = false;
        // Paper 1 must be among the results stored for user 1.
        for (JsonObject row : server.store().where("paper_results", "uid", "1")) {
            stored |= Store.s(row, "paper_id").equals("1");
        }
        assertTrue("paper 1 recorded as done", stored);
    }

    @Test
    public void unansweredAndWrongAnswersAreRefusedAndNotSent() throws Exception {
        DatiActivity quiz = openQuiz();
        // Counted before any submit, so the last check can show that no row was added.
        int results = server.store().table("paper_results").size();
        // Only the first question is answered, so the check names question 2.
        tap(quiz, "认真倾听");
        quiz.findViewById(R.id.layout_titlebar_right_btn).performClick();
        assertEquals("第2题未选择答案，请完成答题", dialogText());
        answerDialog("知道了");

        tap(quiz, "只说真棒");
        tap(quiz, "先接纳情绪再讲道理");
        submit(quiz);
        assertTrue(ShadowToast.showedToast("now result : 2 : 3"));
        assertEquals("答题完成！很遗憾，您没有完成作业要求，请认真阅读作业和课程后继续答题!", dialogText());
        // Retrying clears the choices, so the next submit tap names question 1 as unanswered.
        answerDialog("重新答题");
        quiz.findViewById(R.id.layout_titlebar_right_btn).performClick();
        assertEquals("第1题未选择答案，请完成答题", dialogText());
        assertEquals("a failed attempt is never sent", results, server.store().table("paper_results").size());
    }
}
