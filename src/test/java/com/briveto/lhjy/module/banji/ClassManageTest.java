/*
 * Robolectric tests cover a head teacher's class management: the class panel on the Mine tab,
 * sending and deleting notices, deleting class questions, adding and editing pupils, and following
 * homework. Most tests log in as wangbzr and open `WodeBanjiActivity` in management mode through
 * `ClassRoomTest.openClass` and `tab`. They then read each tab's fragment view. Store rows on the
 * stub server are read before and checked after each action, and in one case a row is inserted to
 * change what the screen reports. Parent logins such as zhangsan check what a non-head teacher
 * sees or is refused.
 */
package com.briveto.lhjy.module.banji;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import com.briveto.lhjy.AppTest;
import com.briveto.lhjy.Host;
import com.briveto.lhjy.R;
import com.briveto.lhjy.main.MainActivity;
import com.briveto.lhjy.module.banji.zuoye.ZuoyeJiazhangListActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.briveto.lhjy.module.banji.ClassRoomTest.openClass;
import static com.briveto.lhjy.module.banji.ClassRoomTest.tab;
import static com.briveto.lhjy.module.banji.SchoolScreens.answer;
import static com.briveto.lhjy.module.banji.SchoolScreens.choose;
import static com.briveto.lhjy.module.banji.SchoolScreens.dialog;
import static com.briveto.lhjy.module.banji.SchoolScreens.hold;
import static com.briveto.lhjy.module.banji.SchoolScreens.shown;
import static com.briveto.lhjy.module.banji.SchoolScreens.tap;
import static com.briveto.lhjy.module.banji.SchoolScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ClassManageTest extends AppTest {

    /**
     * The helper reads the text of a `TextView` found by id on the given activity.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Among the class's notices, the helper picks the one with the highest `ctime` and returns its
     * title. With `>=`, the later one in store order wins a tie. If the class has no notice,
     * `newest` stays null and the final `get` throws a `NullPointerException`.
     */
    private static String newestNotice(String gid) {
        JsonObject newest = null;
        for (JsonObject n : server.store().where("notices", "gid", gid)) {
            if (newest == null || n.get("ctime").getAsLong() >= newest.get("ctime").getAsLong()) {
                newest = n;
            }
        }
        return newest.get("title").getAsString();
    }

    /** C4: a head teacher's Mine tab shows his class panel; entering it and choosing a class opens its management. */
    @Test
    public void headTeacherOpensClassManagement() throws Exception {
        loginAs("wangbzr");
        MainActivity main = startApp();
        tap(main, R.id.layout_main_tab_wode);
        String newest = newestNotice("1");
        // The panel shows the newest notice of class "1" once its load is done, so the test waits
        // for that title.
        waitUntil("the class panel", () -> newest.equals(text(main, R.id.layout_fragment_wode_bjgl_tongzhi)));
        assertEquals("三年级二班", text(main, R.id.layout_fragment_wode_bjgl_title));
        assertEquals("人数：3", text(main, R.id.layout_fragment_wode_bjgl_renshu));
        // The fragment's private `banjis` array is read by reflection; it is filled by its own
        // load, and more than one class must be present before the class choice is offered.
        waitUntil("his classes", () -> ((String[]) org.robolectric.util.ReflectionHelpers.getField(
                main.getSupportFragmentManager().findFragmentByTag("tab_wode"), "banjis")).length > 1); // a load of its own

        tap(main, R.id.layout_fragment_wode_bjgl_enter);
        // Entering management first asks which class, and `choose(1)` picks the second class,
        // 四年级一班.
        assertTrue(dialog(), dialog().contains("请选择班级") && dialog().contains("四年级一班"));
        choose(1);
        WodeBanjiActivity room = Host.waitFor(WodeBanjiActivity.class, 5);
        // Opening management shows a hint toast that a long press deletes questions and notices.
        assertEquals("友情提示：长按问答、通知可删除", ShadowToast.getTextOfLatestToast());
        waitUntil("the class", () -> shown(room).contains("四年级一班"));
        TabLayout tabs = room.findViewById(R.id.layout_wdsc_tab);
        // In management the class screen has four tabs, the last being homework management, and
        // the class head block is hidden.
        assertEquals(4, tabs.getTabCount());
        assertEquals("作业管理", tabs.getTabAt(3).getText().toString());
        assertEquals(View.GONE, room.findViewById(R.id.layout_wdbj_classadmin_head).getVisibility());
    }

    /** C5: a head teacher sends a notice to his class, which the class's parents then read among its notices. */
    @Test
    public void sendNotice() throws Exception {
        loginAs("wangbzr");
        // With the manage flag, the notices tab offers a send button once its data is loaded, so
        // the button is awaited.
        WodeBanjiActivity room = openClass("1", true, "三年级二班");
        tab(room, 1);
        waitUntil("the send button", () -> room.findViewById(R.id.layout_wodebanji_tongzhi_btn).getVisibility() == View.VISIBLE);
        tap(room, R.id.layout_wodebanji_tongzhi_btn);
        Activity send = Host.next();
        assertTrue(send instanceof SubmitBanjiTongzhiActivity);
        // The send screen shows the name of the class it will send to.
        assertEquals("三年级二班", text(send, R.id.layout_submit_banjitongzhi_banji));
        type(send, R.id.layout_submit_banjitongzhi_title, "运动会报名");
        type(send, R.id.layout_submit_banjitongzhi_edt, "下周五举行运动会，请家长给孩子报名。");
        tap(send, R.id.layout_submit_banjitongzhi_btn);
        assertTrue(dialog(), dialog().contains("确定向班级：三年级二班 发送通知吗?"));
        answer("发送");
        waitUntil("the answer", send::isFinishing);
        assertEquals("发送成功", ShadowToast.getTextOfLatestToast());

        // Switching to a parent and opening the same class reads the notice back from the server.
        loginAs("zhangsan");
        WodeBanjiActivity parents = openClass("1", false, "三年级二班");
        tab(parents, 1);
        View page = parents.wodeBanjiTongzhiFragment.getView();
        waitUntil("the new notice", () -> Host.texts(page).toString().contains("运动会报名"));
        assertTrue(Host.texts(page).toString().contains("下周五举行运动会，请家长给孩子报名。"));
    }

    /** C5's checks: a title, a text; the server takes notices from the class's head teacher only. */
    @Test
    public void noticeChecks() throws Exception {
        loginAs("zhangsan");
        // The send screen is opened directly with the class id and name as a parent, so only the
        // server's rule can stop the notice.
        Activity send = Host.start(new Intent(RuntimeEnvironment.getApplication(), SubmitBanjiTongzhiActivity.class)
                .putExtra("INTENT_KEY", "1").putExtra("INTENT_KEY_2", "三年级二班"));
        tap(send, R.id.layout_submit_banjitongzhi_btn);
        // The form checks the title first, then the text, one toast per tap.
        assertEquals("请填写通知标题", ShadowToast.getTextOfLatestToast());
        type(send, R.id.layout_submit_banjitongzhi_title, "放假通知");
        tap(send, R.id.layout_submit_banjitongzhi_btn);
        assertEquals("请填写通知内容", ShadowToast.getTextOfLatestToast());
        type(send, R.id.layout_submit_banjitongzhi_edt, "周一放假。");
        tap(send, R.id.layout_submit_banjitongzhi_btn);
        answer("发送");
        // The server refuses the parent's notice; the screen stays open and no notice with that
        // title is stored.
        waitUntil("the refusal", () -> "只有班主任可以发送班级通知".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(send.isFinishing());
        assertTrue(server.store().where("notices", "title", "放假通知").isEmpty());
    }

    /** C6: in management a long press deletes a class question or a notice, and opens neither. */
    @Test
    public void deleteQuestionAndNotice() throws Exception {
        loginAs("wangbzr");
        WodeBanjiActivity room = openClass("1", true, "三年级二班");
        View questions = room.wodeBanjiWendaFragment.getView();
        waitUntil("the questions", () -> Host.texts(questions).toString().contains("这周的数学作业是哪几页？"));
        ((ShadowApplication) Shadow.extract(RuntimeEnvironment.getApplication())).clearNextStartedActivities();
        hold(questions, "这周的数学作业是哪几页？");
        assertTrue(dialog(), dialog().contains("确定删除该问答吗?"));
        // The long press opens a delete dialog and starts no detail screen.
        assertTrue(Host.next() == null);
        answer("删除");
        waitUntil("the deletion", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        waitUntil("the list without it", () -> !Host.texts(questions).toString().contains("这周的数学作业是哪几页？"));
        // Question 5 must be gone from the store as well as from the list.
        assertTrue(server.store().find("wenda", "id", "5") == null);

        tab(room, 1);
        View notices = room.wodeBanjiTongzhiFragment.getView();
        waitUntil("the notices", () -> Host.texts(notices).toString().contains("作业提醒"));
        // Toasts are reset so the "删除成功" left by the question cannot satisfy the wait for the
        // notice's deletion.
        ShadowToast.reset();
        hold(notices, "作业提醒");
        assertTrue(dialog(), dialog().contains("确定删除该通知吗?"));
        assertTrue(Host.next() == null);
        answer("删除");
        waitUntil("the deletion", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        waitUntil("the list without it", () -> !Host.texts(notices).toString().contains("作业提醒"));
        assertTrue(server.store().find("notices", "id", "2") == null);
    }

    /** Chooses the sex in the student form's list dialog, as a user does. */
    private static void sex(Activity form, int which) {
        tap(form, R.id.layout_tianjiaxuesheng_sexy_layout);
        choose(which);
    }

    /** Sets the birthday in the student form's date picker, as a user does. */
    private static void birthday(Activity form, int year, int month, int day) throws Exception {
        tap(form, R.id.layout_tianjiaxuesheng_birth_layout);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // `DatePickerDialog` months count from 0, so `birthday(form, 2013, 4, 6)` shows "2013-5-6"
        // in the form.
        date.updateDate(year, month, day);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A short settle lets the date callback update the form before the caller reads it.
        settle(50);
    }

    /** C7: a head teacher lists his pupils, adds one, and then changes the one added. */
    @Test
    public void listAddAndEditStudents() throws Exception {
        loginAs("wangbzr");
        WodeBanjiActivity room = openClass("2", true, "四年级一班");
        tab(room, 2);
        View page = room.banjiXSGLFragment.getView();
        waitUntil("the pupils", () -> Host.texts(page).toString().contains("赵小雨"));
        // Each pupil row shows the pupil's school number next to the name.
        assertTrue(Host.texts(page).toString().contains("20220201"));

        tap(room, R.id.layout_wodebanji_xsgl_btn);
        Activity form = Host.next();
        assertTrue(form instanceof TianjiaXueshengActivity);
        type(form, R.id.layout_tianjiaxuesheng_name_edt, "钱小芳");
        type(form, R.id.layout_tianjiaxuesheng_sn_edt, "20220202");
        // The second choice in the sex dialog shows "女" in the form, and its stored value is "2".
        sex(form, 1);
        birthday(form, 2013, 4, 6);
        assertEquals("女", text(form, R.id.layout_tianjiaxuesheng_sexy_tv));
        assertEquals("2013-5-6", text(form, R.id.layout_tianjiaxuesheng_birth_tv));
        tap(form, R.id.layout_titlebar_right_btn);
        assertTrue(dialog(), dialog().contains("确定添加学生吗?"));
        answer("添加");
        // A successful add shows a toast and asks whether to add another; the answer "不了" closes
        // the form.
        waitUntil("the answer", () -> dialog().contains("添加成功,是否继续添加?"));
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        answer("不了");
        assertTrue(form.isFinishing());

        WodeBanjiActivity again = openClass("2", true, "四年级一班");
        tab(again, 2);
        View list = again.banjiXSGLFragment.getView();
        waitUntil("the new pupil", () -> Host.texts(list).toString().contains("钱小芳"));
        // The list shows the birthday zero-padded as "2013-05-06", unlike the form's "2013-5-6".
        assertTrue(Host.texts(list).toString().contains("2013-05-06"));
        // Tapping a pupil opens the same form filled with that pupil's data, for editing.
        tap(list.findViewById(R.id.base_listview), "钱小芳");
        Activity edit = Host.next();
        assertTrue(edit instanceof TianjiaXueshengActivity);
        assertEquals("20220202", text(edit, R.id.layout_tianjiaxuesheng_sn_edt));
        assertEquals("女", text(edit, R.id.layout_tianjiaxuesheng_sexy_tv));
        type(edit, R.id.layout_tianjiaxuesheng_name_edt, "钱小芬");
        type(edit, R.id.layout_tianjiaxuesheng_sn_edt, "20220203");
        tap(edit, R.id.layout_titlebar_right_btn);
        assertTrue(dialog(), dialog().contains("确定修改学生信息吗?"));
        answer("修改");
        waitUntil("the answer", () -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(edit.isFinishing());
        List<JsonObject> rows = server.store().where("students", "name", "钱小芬");
        // Exactly one row carries the new name, so the edit updated the pupil rather than adding
        // one.
        assertEquals(1, rows.size());
        assertEquals("20220203", rows.get(0).get("school_sn").getAsString());
        assertEquals("2", rows.get(0).get("sex").getAsString());
        // No row keeps the old school number, confirming the change was made in place.
        assertTrue(server.store().where("students", "school_sn", "20220202").isEmpty());
    }

    /** C7's checks: name, number, sex and birthday in turn; a number another class of the school holds is refused. */
    @Test
    public void studentFormChecks() throws Exception {
        loginAs("wangbzr");
        Activity form = Host.start(new Intent(RuntimeEnvironment.getApplication(), TianjiaXueshengActivity.class)
                .putExtra("INTENT_KEY", "2").putExtra("INTENT_KEY_2", false));
        tap(form, R.id.layout_titlebar_right_btn);
        // Each tap shows the first unmet check, in order: name, school number, sex, then birthday.
        assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());
        type(form, R.id.layout_tianjiaxuesheng_name_edt, "周小北");
        tap(form, R.id.layout_titlebar_right_btn);
        assertEquals("请输入学号", ShadowToast.getTextOfLatestToast());
        type(form, R.id.layout_tianjiaxuesheng_sn_edt, "20230101");
        tap(form, R.id.layout_titlebar_right_btn);
        assertEquals("请选择性别", ShadowToast.getTextOfLatestToast());
        sex(form, 0);
        tap(form, R.id.layout_titlebar_right_btn);
        assertEquals("请选择生日", ShadowToast.getTextOfLatestToast());
        birthday(form, 2014, 2, 15);
        tap(form, R.id.layout_titlebar_right_btn);
        answer("添加");
        // All fields are filled, but the server refuses the school number 20230101 as already
        // taken, and no pupil named 周小北 is stored.
        waitUntil("the refusal", () -> "该学号的学生已存在".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.store().where("students", "name", "周小北").isEmpty());
    }

    /** C8: the class's homework with the share of parents done; a paper lists each parent and whether done. */
    @Test
    public void followClassHomework() throws Exception {
        loginAs("wangbzr");
        WodeBanjiActivity room = openClass("1", true, "三年级二班");
        tab(room, 3);
        View page = room.zuoyeManageListFragment.getView();
        waitUntil("the homework", () -> Host.texts(page).toString().contains("数学思维练习"));
        String texts = Host.texts(page).toString();
        // The homework list shows a completion share of "0%" and an in-progress state, and leaves
        // out the other paper.
        assertTrue(texts, texts.contains("0%") && texts.contains("进行中..."));
        assertFalse(texts.contains("有效沟通小测验"));

        tap(page.findViewById(R.id.base_listview), "数学思维练习");
        Activity parents = Host.next();
        assertTrue(parents instanceof ZuoyeJiazhangListActivity);
        // The paper's parent list shows zhangsan as still in progress before any result exists.
        waitUntil("the parents", () -> shown(parents).contains("zhangsan"));
        assertTrue(shown(parents).contains("进行中"));

        // A finished result for uid 1 on paper 2 is inserted straight into the store, with status
        // "1".
        JsonObject done = new JsonObject();
        done.addProperty("uid", "1");
        done.addProperty("paper_id", "2");
        done.addProperty("user_exam_status", "1");
        done.addProperty("ctime", "1701900000");
        server.store().insert("paper_results", "id", done);
        // Reopening the paper reloads the parent list, which now shows zhangsan as done.
        tap(page.findViewById(R.id.base_listview), "数学思维练习");
        Activity after = Host.next();
        waitUntil("the parents", () -> shown(after).contains("zhangsan"));
        assertTrue(shown(after), shown(after).contains("已完成"));
    }
}
