package com.briveto.lhjy.module.banji;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.briveto.lhjy.AppTest;
import com.briveto.lhjy.Host;
import com.briveto.lhjy.R;
import com.briveto.lhjy.db.SPHelper;
import com.briveto.lhjy.entity.MineHaiziListEntity;
import com.briveto.lhjy.main.InitUser;
import com.briveto.lhjy.main.MainActivity;
import com.briveto.lhjy.module.independent.WendaDetailActivity;
import com.briveto.lhjy.module.tiwen.TiwenActivity;
import com.briveto.lhjy.module.wode.haizi.TianjiaHaiziActivity;
import com.briveto.lhjy.module.zhuanjia.QaScreens;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import static com.briveto.lhjy.module.banji.SchoolScreens.answer;
import static com.briveto.lhjy.module.banji.SchoolScreens.choose;
import static com.briveto.lhjy.module.banji.SchoolScreens.dialog;
import static com.briveto.lhjy.module.banji.SchoolScreens.press;
import static com.briveto.lhjy.module.banji.SchoolScreens.shown;
import static com.briveto.lhjy.module.banji.SchoolScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ClassRoomTest extends AppTest {

    /** The class screen as the Mine tab opens it (intent2Wodebanji, or intent2BanjiManage), once the class has loaded. */
    static WodeBanjiActivity openClass(String id, boolean manage, String name) throws Exception {
        if (SPHelper.getInstance().getWendaSortList() == null) {
            startApp(); // the app's start loads the question categories that the class screen reads
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WodeBanjiActivity.class).putExtra("INTENT_KEY", id);
        if (manage) {
            intent.putExtra("INTENT_KEY_2", true);
        }
        WodeBanjiActivity a = (WodeBanjiActivity) Host.start(intent);
        waitUntil("the class", () -> shown(a).contains(name) && a.wodeBanjiWendaFragment != null);
        return a;
    }

    /** Taps the class screen's tab at the given place. */
    static void tab(WodeBanjiActivity a, int index) throws Exception {
        ((TabLayout) a.findViewById(R.id.layout_wdsc_tab)).getTabAt(index).select();
        settle(100);
    }

    /** The Mine tab of a started app, once the children of the logged-in user are known. */
    private static MainActivity mine() throws Exception {
        MainActivity main = startApp();
        tap(main, R.id.layout_main_tab_wode);
        waitUntil("the children", () -> {
            MineHaiziListEntity kids = SPHelper.getInstance().getWodehaizi();
            return !InitUser.getInstance().canUse() || kids != null && kids.datas != null;
        });
        return main;
    }

    /** C1: a parent picks a child on the Mine tab's 班级 and sees the child's class and its head teacher. */
    @Test
    public void parentOpensChildsClass() throws Exception {
        loginAs("zhangsan");
        MainActivity main = mine();
        tap(main, R.id.layout_fragment_wode_banji);
        assertTrue(dialog(), dialog().contains("请选择我的孩子") && dialog().contains("张小丽"));
        choose(0);
        WodeBanjiActivity room = Host.waitFor(WodeBanjiActivity.class, 5);
        waitUntil("the class", () -> shown(room).contains("三年级二班"));
        String texts = shown(room);
        assertTrue(texts, texts.contains("3人") && texts.contains("wangbzr") && texts.contains("13800000003"));
        assertEquals(2, ((TabLayout) room.findViewById(R.id.layout_wdsc_tab)).getTabCount());
    }

    /** C1's checks: login first; a user with no child is asked to add one; an unknown class is told. */
    @Test
    public void classNeedsLoginAndAChild() throws Exception {
        MainActivity main = mine();
        tap(main, R.id.layout_fragment_wode_banji);
        assertTrue(dialog(), dialog().contains("您还未登录,请先登录"));
        answer("取消");

        loginAs("lilaoshi");
        waitUntil("the children", () -> SPHelper.getInstance().getWodehaizi() != null);
        settle(200);
        tap(main, R.id.layout_fragment_wode_banji);
        assertTrue(dialog(), dialog().contains("您还没有添加您的孩子，是否添加孩子?"));
        answer("添加");
        assertTrue(Host.next() instanceof TianjiaHaiziActivity);

        Host.start(new Intent(RuntimeEnvironment.getApplication(), WodeBanjiActivity.class).putExtra("INTENT_KEY", "99"));
        waitUntil("the refusal", () -> "班级不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** C2: the class's questions, and no other class's; a question opens as a class question with its head teacher. */
    @Test
    public void classQuestions() throws Exception {
        loginAs("zhangsan");
        WodeBanjiActivity room = openClass("1", false, "三年级二班");
        View page = room.wodeBanjiWendaFragment.getView();
        waitUntil("the questions", () -> Host.texts(page).toString().contains("这周的数学作业是哪几页？"));
        assertFalse(Host.texts(page).toString().contains("放学后孩子需要家长到校门口接吗？"));

        tap(page.findViewById(R.id.base_listview), "这周的数学作业是哪几页？");
        Activity detail = Host.next();
        assertTrue(detail instanceof WendaDetailActivity);
        assertEquals(2, detail.getIntent().getIntExtra("INTENT_KEY_3", 0));
        assertEquals("3", detail.getIntent().getStringExtra("INTENT_KEY_2"));
        waitUntil("the answer", () -> shown(detail).contains("练习册第12到14页，周五交。"));

        tap(room, R.id.layout_wodebanji_wenda_btn);
        Activity ask = Host.next();
        assertTrue(ask instanceof TiwenActivity);
        assertEquals("1", ask.getIntent().getStringExtra("INTENT_KEY_4"));
    }

    /** C2: a category picked in the filter lists the class's questions of that category only. */
    @Test
    public void classQuestionsByCategory() throws Exception {
        loginAs("zhangsan");
        WodeBanjiActivity room = openClass("1", false, "三年级二班");
        View page = room.wodeBanjiWendaFragment.getView();
        waitUntil("the questions", () -> Host.texts(page).toString().contains("这周的数学作业是哪几页？"));
        tap(room, R.id.layout_wodebanji_wenda_leftshaixuan);
        settle(100);
        QaScreens.tapRow(QaScreens.list(page, R.id.layout_wdbjwd_tag_all_left_list), "学习");
        QaScreens.tapRow(QaScreens.list(page, R.id.layout_wdbjwd_tag_all_right_grid), "升学择校");
        waitUntil("the category's questions", () -> Host.texts(page).toString().contains("暂无数据"));
        assertFalse(Host.texts(page).toString().contains("这周的数学作业是哪几页？"));
    }

    /** C3: a new-message broadcast before the class has loaded leaves the screen as it is. */
    @Test
    public void newMessageBeforeTheClass() throws Exception {
        loginAs("zhangsan");
        Activity room = Host.start(new Intent(RuntimeEnvironment.getApplication(), WodeBanjiActivity.class).putExtra("INTENT_KEY", "99"));
        waitUntil("the refusal", () -> "班级不存在".equals(ShadowToast.getTextOfLatestToast()));
        room.sendBroadcast(new Intent("android.intent.action.MY_BROADCAST").putExtra("broad_rec", "android.intent.action.MY_BROADCAST"));
        settle(100);
        assertFalse(room.isFinishing());
    }

    /** C3: the class's notices, newest first; one opens with its text; a parent can neither send nor delete. */
    @Test
    public void classNotices() throws Exception {
        loginAs("zhangsan");
        WodeBanjiActivity room = openClass("1", false, "三年级二班");
        tab(room, 1);
        View page = room.wodeBanjiTongzhiFragment.getView();
        waitUntil("the notices", () -> Host.texts(page).toString().contains("家长会通知"));
        String texts = Host.texts(page).toString();
        assertTrue(texts, texts.indexOf("作业提醒") < texts.indexOf("家长会通知"));
        assertFalse(texts.contains("春游安排") || texts.contains("发送通知"));
        press(page, "家长会通知");
        assertFalse(dialog().contains("确定删除该通知吗?"));

        tap(page.findViewById(R.id.base_listview), "家长会通知");
        Activity detail = Host.next();
        assertTrue(detail instanceof TongzhiDetailActivity);
        waitUntil("the notice", () -> shown(detail).contains("家长会通知"));
        ShadowWebView web = Shadow.extract(detail.findViewById(R.id.layout_tongzhi_detail_tv));
        assertTrue(web.getLastLoadDataWithBaseURL().data.contains("本周五下午三点在三年级二班教室召开家长会"));

        Host.start(new Intent(RuntimeEnvironment.getApplication(), TongzhiDetailActivity.class).putExtra("INTENT_KEY", "99"));
        waitUntil("the refusal", () -> "通知不存在或已删除".equals(ShadowToast.getTextOfLatestToast()));
    }
}
