package com.briveto.lhjy.module.independent;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.briveto.lhjy.Host;
import com.briveto.lhjy.R;
import com.briveto.lhjy.db.AppConfig;
import com.briveto.lhjy.module.banji.WodeBanjiActivity;
import com.briveto.lhjy.module.home.JZSQActivity;
import com.briveto.lhjy.module.zhuanjia.QaScreens;
import com.briveto.lhjy.module.zhuanjia.ZhuanjiaDetailActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class WendaDetailActivityTest extends QaScreens {

    /** Opens a community question from 家长社区, as a user does, and waits for its thread. */
    private static WendaDetailActivity openCommunityThread(String question) throws Exception {
        JZSQActivity community = openCommunity();
        tapRow(list(community.getWindow().getDecorView(), R.id.base_listview), question);
        WendaDetailActivity thread = (WendaDetailActivity) Host.next();
        waitUntil("the thread", () -> shown(thread).contains(question));
        waitForTheLoads(); // the thread screen loads twice as it opens (onCreate, onResume)
        return thread;
    }

    /** Opens a class's question from its screen; waits for the thread. */
    private static Activity openClassThread(String classId, boolean headTeacher, String question) throws Exception {
        WodeBanjiActivity banji = openClass(classId, headTeacher);
        tapRow(list(banji.getWindow().getDecorView(), R.id.base_listview), question);
        Activity thread = Host.next();
        waitUntil("the thread", () -> shown(thread).contains(question));
        waitForTheLoads(); // the thread screen loads twice as it opens (onCreate, onResume)
        return thread;
    }

    private static void send(Activity a, String text) {
        ((EditText) a.findViewById(R.id.layout_kcpl_main_edt)).setText(text);
        tap(a, R.id.layout_kcpl_main_btn);
    }

    private static List<String> replies(Activity a) {
        List<String> rows = rows(list(a.getWindow().getDecorView(), R.id.base_listview));
        return rows.subList(1, rows.size()); // below the question
    }

    /** W3: a community thread shows the question and its replies, in the order the user picks. */
    @Test
    public void readAThreadInEachOrder() throws Exception {
        loginAs("zhangsan");
        WendaDetailActivity thread = openCommunityThread("孩子写作业总是拖拉，怎么办？");
        assertEquals("共3条回复", text(thread, R.id.layout_titlebar_title));
        assertTrue(shown(thread).contains("作业辅导"));
        List<String> replies = replies(thread);
        assertTrue(replies.toString(), replies.get(0).startsWith("lilaoshi 专家 #1") && replies.get(0).contains("先和孩子一起把作业分成几小段"));
        assertTrue(replies.get(0).endsWith(" 2"));
        assertTrue(replies.get(1).contains("zhangsan") && replies.get(1).contains("回复了 lilaoshi: 谢谢老师，今晚就试试。"));
        assertTrue(replies.get(2).contains("wangbzr") && replies.get(2).contains("可以和孩子约定好完成时间"));

        tap(thread, R.id.layout_titlebar_right_btn);
        tapDialog("时间倒序");
        waitUntil("the newest first", () -> replies(thread).get(0).contains("wangbzr"));
        assertEquals("时间倒序", text(thread, R.id.layout_titlebar_right_btn));
        tap(thread, R.id.layout_titlebar_right_btn);
        tapDialog("热度排序");
        waitUntil("the most liked first", () -> replies(thread).get(0).contains("lilaoshi"));
    }

    /** W3 errors: a thread opened without its kind or id, or of a question the server does not know. */
    @Test
    public void threadWithoutKindOrIdOrUnknown() throws Exception {
        Intent noKind = new Intent(RuntimeEnvironment.getApplication(), WendaDetailActivity.class).putExtra("INTENT_KEY", "1");
        Host.start(noKind);
        assertTrue(dialog(), dialog().contains("数据错误，请退出重试或联系客服"));
        tapDialog("退出");
        Host.start(new Intent(RuntimeEnvironment.getApplication(), WendaDetailActivity.class).putExtra("INTENT_KEY_3", 3));
        assertTrue(dialog(), dialog().contains("数据错误，请退出重试或联系客服"));
        tapDialog("退出");
        Host.start(new Intent(noKind).putExtra("INTENT_KEY", "99").putExtra("INTENT_KEY_3", 3));
        waitUntil("the answer", () -> "网络数据错误!".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** W4: in the community an expert answers a question, replies to his answer and to the reply under it. */
    @Test
    public void replyInAThread() throws Exception {
        loginAs("lilaoshi");
        WendaDetailActivity thread = openCommunityThread("孩子上了三年级后不愿意和父母交流，该怎么引导？");
        assertEquals(View.VISIBLE, thread.findViewById(R.id.layout_kcpl_main_edt_parent).getVisibility());
        assertEquals("wangbzr", text(thread, R.id.layout_kcpl_main_edt_aite));
        send(thread, "多听少说，先做孩子的朋友。");
        waitUntil("the answer", () -> replies(thread).size() == 1);
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals("共1条回复", text(thread, R.id.layout_titlebar_title));
        assertTrue(replies(thread).get(0).contains("lilaoshi 专家") && replies(thread).get(0).contains("多听少说，先做孩子的朋友。"));

        AdapterView<?> list = list(thread.getWindow().getDecorView(), R.id.base_listview);
        tapRow(list, "多听少说");
        tap(thread, R.id.layout_kcpl_detail_foot_layout_huifu);
        assertEquals("lilaoshi", text(thread, R.id.layout_kcpl_main_edt_aite));
        send(thread, "每天留十分钟聊聊学校的事。");
        waitUntil("the reply to the answer", () -> replies(thread).size() == 2);
        assertTrue(replies(thread).get(1).contains("回复了 lilaoshi: 每天留十分钟聊聊学校的事。"));

        tapRow(list, "每天留十分钟");
        tap(thread, R.id.layout_kcpl_detail_foot_layout_huifu);
        send(thread, "也可以一起运动。");
        waitUntil("the reply to the reply", () -> replies(thread).size() == 3);
        JsonObject answer = server.store().find("wenda_replies", "description", "多听少说，先做孩子的朋友。");
        JsonObject last = server.store().find("wenda_replies", "description", "也可以一起运动。");
        assertEquals(Store.s(answer, "id"), Store.s(last, "parent_id"));
        assertEquals("2", Store.s(last, "to_uid"));
    }

    /** W4 checks: the reply text, leaving with text, and who sees the reply box (an expert's question, a class's). */
    @Test
    public void replyChecksAndWhoMayReply() throws Exception {
        loginAs("wangbzr");
        WendaDetailActivity thread = openCommunityThread("孩子写作业总是拖拉，怎么办？");
        send(thread, "");
        assertEquals("请输入回复的内容", ShadowToast.getTextOfLatestToast());
        ((EditText) thread.findViewById(R.id.layout_kcpl_main_edt)).setText("还没写完");
        thread.onBackPressed();
        assertTrue(dialog(), dialog().contains("您还有未提交的内容，确认离开吗"));
        tapDialog("离开");
        assertTrue(thread.isFinishing());

        // a question to an expert: neither its asker nor its expert, a head teacher sees no reply box
        ZhuanjiaDetailActivity expert = (ZhuanjiaDetailActivity) Host.start(new Intent(RuntimeEnvironment.getApplication(),
                ZhuanjiaDetailActivity.class).putExtra("INTENT_KEY", "1"));
        waitUntil("the profile", () -> ((TabLayout) expert.findViewById(R.id.layout_zhuanjiadetail_tab)).getTabCount() == 4);
        ((TabLayout) expert.findViewById(R.id.layout_zhuanjiadetail_tab)).getTabAt(1).select();
        AdapterView<?> questions = list(expert.findViewById(R.id.layout_zhuanjiadetail_viewpager), R.id.base_listview);
        waitUntil("his questions", () -> rows(questions).toString().contains("考试前总是紧张"));
        tapRow(questions, "考试前总是紧张");
        WendaDetailActivity toExpert = (WendaDetailActivity) Host.next();
        waitUntil("the thread", () -> shown(toExpert).contains("保证作息规律"));
        assertEquals(View.GONE, toExpert.findViewById(R.id.layout_kcpl_main_edt_parent).getVisibility());

        // a question in his own class: the head teacher answers it
        Activity inClass = openClassThread("1", true, "这周的数学作业是哪几页？");
        assertTrue(inClass instanceof WendaDetailActivity);
        assertEquals(View.VISIBLE, inClass.findViewById(R.id.layout_kcpl_main_edt_parent).getVisibility());
        send(inClass, "另外还有一页口算。");
        waitUntil("the answer", () -> replies(inClass).size() == 2);
    }

    /** W3/W4 in a class without a head teacher: the asker opens his question, still unanswered, and adds to it. */
    @Test
    public void classThreadWithoutHeadTeacher() throws Exception {
        loginAs("zhangsan");
        Activity thread = openClassThread("3", false, "放学后孩子需要家长到校门口接吗？");
        assertTrue(thread instanceof WendaDetailNOBZRActivity);
        assertEquals("共0条回复", text(thread, R.id.layout_titlebar_title));
        assertTrue(shown(thread).contains("没有更多回复了"));
        assertTrue(ShadowLog.getLogsForTag(AppConfig.TAG_Z).stream().noneMatch(l -> "request failed".equals(l.msg)));
        assertEquals(View.VISIBLE, thread.findViewById(R.id.layout_kcpl_main_edt_parent).getVisibility());
        send(thread, "补充：孩子上二年级。");
        waitUntil("the reply", () -> replies(thread).size() == 1);
        assertTrue(replies(thread).get(0).contains("zhangsan") && replies(thread).get(0).contains("补充：孩子上二年级。"));
        assertEquals("共1条回复", text(thread, R.id.layout_titlebar_title));
    }

    /** W3 in a class without a head teacher: a head teacher who did not ask may answer. */
    @Test
    public void headTeacherAnswersInAClassWithoutOne() throws Exception {
        loginAs("wangbzr");
        Activity thread = openClassThread("3", false, "放学后孩子需要家长到校门口接吗？");
        assertTrue(thread instanceof WendaDetailNOBZRActivity);
        assertEquals(View.VISIBLE, thread.findViewById(R.id.layout_kcpl_main_edt_parent).getVisibility());
    }

    /** W5: a user likes an answer in its row, and takes the like back from the thread's footer. */
    @Test
    public void likeAnAnswer() throws Exception {
        loginAs("zhangsan");
        WendaDetailActivity thread = openCommunityThread("孩子写作业总是拖拉，怎么办？");
        settle(1000); // every load of the thread has come in
        AdapterView<?> list = list(thread.getWindow().getDecorView(), R.id.base_listview);
        View row = row(list, "可以和孩子约定好完成时间");
        TextView count = row.findViewById(R.id.layout_kcpl_item_more_dianzan_tv);
        assertEquals("0", count.getText().toString());
        row.findViewById(R.id.layout_kcpl_item_more_dianzan).performClick();
        waitUntil("the like", () -> "1".equals(count.getText().toString()));
        assertEquals(1, server.store().where("wenda_zans", "reply_id", "3").size());

        tapRow(list, "可以和孩子约定好完成时间");
        waitUntil("the footer's likes", () -> "1".equals(text(thread, R.id.layout_kcpl_detail_foot_layout_dianzan_tv)));
        tap(thread, R.id.layout_kcpl_detail_foot_layout_dianzan);
        waitUntil("the like taken back", () -> server.store().where("wenda_zans", "reply_id", "3").isEmpty());
        waitUntil("the thread again", () -> replies(thread).get(2).endsWith(" 0"));
    }
}
