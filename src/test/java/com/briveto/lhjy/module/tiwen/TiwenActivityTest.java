package com.briveto.lhjy.module.tiwen;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;

import com.briveto.lhjy.Host;
import com.briveto.lhjy.R;
import com.briveto.lhjy.module.banji.WodeBanjiActivity;
import com.briveto.lhjy.module.home.JZSQActivity;
import com.briveto.lhjy.module.kecheng.CourseScreens;
import com.briveto.lhjy.module.zhuanjia.QaScreens;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Tests the ask-a-question screen, reached from the community or from a class. The QaScreens
 * helpers are inherited. A question's kind is picked in two levels and its result is handed back
 * to the ask screen. An expert can be invited, including one on the second page of the list. The
 * test checks the stored question's fields, the invited expert's message, and that the question
 * tops the refreshed list. The last test checks each refusal in order, and that leaving with text
 * asks first.
 */
public class TiwenActivityTest extends QaScreens {

    /** Picks the question's kind in 选择类型 (parent, then child), as the user does, and hands it back. */
    private static void chooseKind(TiwenActivity ask, String parent, String child) throws Exception {
        // Each helper screen is taken with Host.next right after the tap that opens it, and its
        // result is returned by hand with returnResult.
        tap(ask, R.id.layout_zhuanjai_tiwen_type_layout);
        LeibieListActivity kinds = (LeibieListActivity) Host.next();
        tapRow(list(kinds.getWindow().getDecorView(), R.id.layout_normal_list), parent);
        // The list is looked up again after the parent tap, because the list now shows that
        // parent's children.
        tapRow(list(kinds.getWindow().getDecorView(), R.id.layout_normal_list), child);
        returnResult(kinds, ask);
        assertEquals(child, text(ask, R.id.layout_zhuanjai_tiwen_type_tv));
    }

    /** W2: a parent asks the community, with a kind and an invited expert; the question then leads the community's list. */
    @Test
    public void askTheCommunityInvitingAnExpert() throws Exception {
        loginAs("zhangsan");
        JZSQActivity community = openCommunity();
        tap(community, R.id.layout_jzsq_wenda_btn);
        TiwenActivity ask = (TiwenActivity) Host.next();
        chooseKind(ask, "学习", "升学择校");

        tap(ask, R.id.layout_zhuanjai_tiwen_yqr_layout);
        TiwenInviterActivity inviters = (TiwenInviterActivity) Host.next();
        AdapterView<?> experts = list(inviters.getWindow().getDecorView(), R.id.base_listview);
        // The stub store holds five experts here, and the first row is checked in full.
        waitUntil("the experts", () -> experts.getAdapter().getCount() == 5);
        List<String> rows = rows(experts);
        assertTrue(rows.toString(), rows.get(0).startsWith("李老师 亲子沟通 习惯养成 从事家庭教育研究十五年"));
        tapRow(experts, "陈老师");
        assertTrue(dialog(), dialog().contains("确定邀请陈老师吗?"));
        tapDialog("邀请");
        returnResult(inviters, ask);
        assertEquals("陈老师", text(ask, R.id.layout_zhuanjai_tiwen_inviter_name));

        ((EditText) ask.findViewById(R.id.layout_zhuanjai_tiwen_edt)).setText("小升初要提前准备哪些材料？");
        tap(ask, R.id.layout_zhuanjai_tiwen_submit_btn);
        waitUntil("the question", () -> "提问成功!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(ask.isFinishing());
        JsonObject q = server.store().find("wenda", "content", "小升初要提前准备哪些材料？");
        // Type 3, group 12, invited user 5 and asker 1 are stored. User 5 is the invited expert,
        // since the invitation message goes to uid 5.
        assertEquals(Arrays.asList("3", "12", "5", "1"),
                Arrays.asList(Store.s(q, "typeid"), Store.s(q, "group_id"), Store.s(q, "at_user"), Store.s(q, "uid")));
        assertTrue(server.store().where("messages", "uid", "5").toString().contains("邀请您回答：小升初要提前准备哪些材料？"));

        // Pulling down reloads the community list. The new question then makes three rows and
        // comes first, with its kind.
        pullDown((PullToRefreshBase<?>) community.findViewById(R.id.base_listview));
        AdapterView<?> questions = list(community.getWindow().getDecorView(), R.id.base_listview);
        waitUntil("the new question", () -> questions.getAdapter().getCount() == 3);
        assertTrue(rows(questions).get(0).contains("问 : 小升初要提前准备哪些材料？") && rows(questions).get(0).contains("升学择校"));
    }

    /** W2: with the second page of experts loaded, an expert there is the one invited. */
    @Test
    public void inviteFromTheSecondPage() throws Exception {
        // Six copies of teacher 1 are added without an id, so insert assigns one, each with its
        // own uid and name. With the five existing experts that makes 11.
        List<JsonObject> added = new ArrayList<>();
        for (int i = 1; i <= 6; i++) {
            JsonObject t = server.store().find("teachers", "id", "1").deepCopy();
            t.remove("id");
            t.addProperty("uid", "9" + i);
            t.addProperty("name", "新老师" + i);
            added.add(server.store().insert("teachers", "id", t));
        }
        try {
            loginAs("zhangsan");
            TiwenInviterActivity inviters = (TiwenInviterActivity) Host.start(new Intent(RuntimeEnvironment.getApplication(), TiwenInviterActivity.class));
            AdapterView<?> experts = list(inviters.getWindow().getDecorView(), R.id.base_listview);
            // Ten rows on the first page and one more after pulling up show a page size of 10.
            waitUntil("the first page", () -> experts.getAdapter().getCount() == 10);
            CourseScreens.pullUp((PullToRefreshBase<? extends AbsListView>) inviters.findViewById(R.id.base_listview));
            waitUntil("the second page", () -> experts.getAdapter().getCount() == 11);
            // The expert's name is the first space-separated word of the row text.
            String last = rows(experts).get(10).split(" ")[0];
            tapRow(experts, last);
            assertTrue(dialog(), dialog().contains("确定邀请" + last + "吗?"));
        } finally {
            // The added teachers are removed in finally, so other tests still see five experts.
            for (JsonObject t : added) {
                server.store().remove("teachers", t);
            }
        }
    }

    /** W2: a parent asks in his child's class, which then lists the question. */
    @Test
    public void askInAClass() throws Exception {
        loginAs("zhangsan");
        // The class starts with one question.
        WodeBanjiActivity banji = openClass("1", false);
        AdapterView<?> questions = list(banji.getWindow().getDecorView(), R.id.base_listview);
        assertEquals(1, questions.getAdapter().getCount());
        tap(banji, R.id.layout_wodebanji_wenda_btn);
        TiwenActivity ask = (TiwenActivity) Host.next();
        // Asking from a class shows the class as the target and hides the invite row.
        assertEquals("班级", text(ask, R.id.layout_zhuanjai_tiwen_bottom_name));
        assertEquals(View.GONE, ask.findViewById(R.id.layout_zhuanjai_tiwen_yqr_layout).getVisibility());
        chooseKind(ask, "学习", "作业辅导");
        ((EditText) ask.findViewById(R.id.layout_zhuanjai_tiwen_edt)).setText("周末作业需要家长签字吗？");
        tap(ask, R.id.layout_zhuanjai_tiwen_submit_btn);
        waitUntil("the question", () -> "提问成功!".equals(ShadowToast.getTextOfLatestToast()));
        JsonObject q = server.store().find("wenda", "content", "周末作业需要家长签字吗？");
        // Type 2, class 1 and group 11 are stored, with at_user checked to be empty.
        assertEquals(Arrays.asList("2", "1", "11", ""),
                Arrays.asList(Store.s(q, "typeid"), Store.s(q, "class_id"), Store.s(q, "group_id"), Store.s(q, "at_user")));

        pullDown((PullToRefreshBase<?>) banji.findViewById(R.id.base_listview));
        waitUntil("the new question", () -> questions.getAdapter().getCount() == 2);
        assertTrue(rows(questions).get(0).contains("周末作业需要家长签字吗？"));
    }

    /** W2 checks: the login, the kind, the content, asking nobody in particular, and leaving with text. */
    @Test
    public void askChecks() throws Exception {
        JZSQActivity community = openCommunity();
        tap(community, R.id.layout_jzsq_wenda_btn);
        TiwenActivity ask = (TiwenActivity) Host.next();
        // Logged out, the ask screen opens with a login prompt, and cancelling it closes the
        // screen.
        assertTrue(dialog(), dialog().contains("您还未登录,请先登录"));
        tapDialog("取消");
        assertTrue(ask.isFinishing());

        loginAs("zhangsan");
        tap(community, R.id.layout_jzsq_wenda_btn);
        TiwenActivity again = (TiwenActivity) Host.next();
        tap(again, R.id.layout_zhuanjai_tiwen_submit_btn);
        // The kind is checked before the content, so an empty form reports the kind first.
        assertEquals("请选择问题类型", ShadowToast.getTextOfLatestToast());
        chooseKind(again, "生活", "安全教育");
        tap(again, R.id.layout_zhuanjai_tiwen_submit_btn);
        assertEquals("请输入问题内容", ShadowToast.getTextOfLatestToast());
        ((EditText) again.findViewById(R.id.layout_zhuanjai_tiwen_edt)).setText("孩子一个人在家安全吗？");
        tap(again, R.id.layout_zhuanjai_tiwen_submit_btn);
        assertTrue(dialog(), dialog().contains("确定不选择邀请人吗?"));
        // In this dialog the invite button opens the expert list instead of submitting, which is
        // why no question is stored at the end.
        tapDialog("邀请");
        assertTrue(Host.next() instanceof TiwenInviterActivity);
        // Going back from the ask screen while its text is unsent brings up the warning, and
        // nothing is posted.
        again.onBackPressed();
        assertTrue(dialog(), dialog().contains("您还有未提交的内容，退出此界面将失去未提交的内容"));
        settle(300);
        assertEquals(null, server.store().find("wenda", "content", "孩子一个人在家安全吗？"));
    }
}
