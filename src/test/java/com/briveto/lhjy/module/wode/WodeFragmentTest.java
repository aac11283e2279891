/*
 * Drives the Mine tab for each kind of user and checks what it shows. Logged out, the name field
 * holds the login hint, the points label has no number, personal info is hidden, and a gated item
 * asks for login. A parent sees points, sign-in status and unread messages. An expert sees
 * balance, income and the questions put to him. A head teacher sees his class and a chooser of his
 * classes. The parent's choice of child decides the class id passed to the class screen, and a
 * user with no children is offered to add one.
 */
package com.briveto.lhjy.module.wode;

import android.view.View;

import com.briveto.lhjy.Host;
import com.briveto.lhjy.R;
import com.briveto.lhjy.main.InitUser;
import com.briveto.lhjy.main.MainActivity;
import com.briveto.lhjy.module.banji.WodeBanjiActivity;
import com.briveto.lhjy.module.user.LoginActivity;
import com.briveto.lhjy.module.wode.haizi.TianjiaHaiziActivity;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** M1 the Mine tab (logged out; parent, expert, head teacher), M6 choosing the current child. */
public class WodeFragmentTest extends MineScreens {

    @Test
    public void loggedOutMineTabAsksForLogin() throws Exception {
        // openMine waits until the name field shows this text, which for a logged-out user is the
        // login hint.
        MainActivity main = openMine("点击头像登录");
        assertEquals("我的积分", text(main, R.id.layout_fragment_wode_jifen));
        assertEquals(View.GONE, main.findViewById(R.id.layout_fragment_wode_grxx).getVisibility());

        main.findViewById(R.id.layout_fragment_wode_kecheng_layout).performClick();
        // A gated item opens the app's confirmation dialog instead of its own screen. Its 去登录
        // button leads to login.
        assertTrue(dialogTexts().contains("您还未登录,请先登录"));
        tapInDialog("去登录");
        // Host.next() is the activity started next, and the test checks only its type.
        assertTrue(Host.next() instanceof LoginActivity);
    }

    @Test
    public void parentSeesHisPointsSignStatusAndUnreadMessages() throws Exception {
        loginAs("zhangsan");
        MainActivity main = openMine("zhangsan");
        waitForText(main, R.id.layout_fragment_wode_jifen, "我的积分:110");
        waitForText(main, R.id.layout_fragment_wode_tongzhi_tv, "5");
        assertEquals("签到", text(main, R.id.layout_fragment_wode_sign_tv));
        // With five unread messages the pointer dot is visible, while the special-role panel stays
        // hidden for a parent.
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_fragment_wode_tongzhi_pointer).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.layout_fragment_wode_new_speciallayout).getVisibility());
    }

    /** The Mine tab of a closed main screen stops following the logins; the new main screen's tab follows them. */
    @Test
    public void aClosedMainScreensTabStopsFollowingTheLogins() throws Exception {
        loginAs("zhangsan");
        openMine("zhangsan");
        // Ending all activities closes the first main screen. InitUser's private listener list is
        // read by reflection and must hold exactly one entry after the second main screen opens,
        // so the closed tab's listener is gone.
        Host.endAll();
        openMine("zhangsan");
        assertEquals(1, ((List<?>) ReflectionHelpers.getField(InitUser.getInstance(), "listeners")).size());
    }

    @Test
    public void expertSeesHisBalanceAndTheQuestionsPutToHim() throws Exception {
        loginAs("lilaoshi");
        MainActivity main = openMine("lilaoshi");
        // The balance arrives asynchronously, so the test waits for it. The flow line is also
        // waited for, since it appears through its own update.
        waitForText(main, R.id.layout_fragment_wode_yue_ktx, "24.86");
        assertEquals("专家功能", text(main, R.id.layout_fragment_wode_new_specialtitle));
        assertEquals("34.86", text(main, R.id.layout_fragment_wode_yue_ytx));
        waitForText(main, R.id.layout_fragment_wode_yue_lishi, "课程《倾听的艺术》分成");
        assertEquals("+ 13.93", text(main, R.id.layout_fragment_wode_yue_lishi_nums));
        waitForText(main, R.id.layout_fragment_wode_wtgl_title1, "zhangsan 向您提问");
        assertEquals("孩子考试前总是紧张得睡不着，家长能做些什么？", text(main, R.id.layout_fragment_wode_wtgl_wenti1));
        assertEquals("zhangsan 邀请您回答", text(main, R.id.layout_fragment_wode_wtgl_title2));
    }

    @Test
    public void headTeacherSeesHisClassAndChoosesAmongHisClasses() throws Exception {
        loginAs("wangbzr");
        MainActivity main = openMine("wangbzr");
        waitForText(main, R.id.layout_fragment_wode_bjgl_tongzhi, "作业提醒");
        assertEquals("班主任功能", text(main, R.id.layout_fragment_wode_new_specialtitle));
        assertEquals("三年级二班", text(main, R.id.layout_fragment_wode_bjgl_title));
        assertEquals("人数：3", text(main, R.id.layout_fragment_wode_bjgl_renshu));
        // The balance panel is absent for a head teacher.
        assertEquals(View.GONE, main.findViewById(R.id.layout_fragment_wode_yue_layout).getVisibility());

        // The pause lets outstanding loads finish before the enter tap, so the chooser lists both
        // classes.
        settle(300);
        main.findViewById(R.id.layout_fragment_wode_bjgl_enter).performClick();
        ShadowAlertDialog chooser = Shadow.extract(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(Arrays.asList("三年级二班", "四年级一班"), Arrays.asList(chooser.getItems()));
    }

    @Test
    public void parentChoosesAChildAndHisClassOpens() throws Exception {
        loginAs("zhangsan");
        MainActivity main = openMine("zhangsan");
        // The choose view is waited for until it is shown; the test taps it only after that.
        waitUntil("the children", () -> main.findViewById(R.id.layout_fragment_wode_choose).isShown());
        main.findViewById(R.id.layout_fragment_wode_choose).performClick();
        ShadowAlertDialog chooser = Shadow.extract(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(Arrays.asList("张小明", "张小丽"), Arrays.asList(chooser.getItems()));
        // Index 1 picks the second child. Her name replaces the choose label, and her class id "3"
        // is what the class screen receives.
        chooser.clickOnItem(1);
        assertEquals("张小丽", text(main, R.id.layout_fragment_wode_choose));

        main.findViewById(R.id.layout_fragment_wode_banji).performClick();
        WodeBanjiActivity banji = Host.waitFor(WodeBanjiActivity.class, 5);
        assertEquals("3", banji.getIntent().getStringExtra("INTENT_KEY"));
    }

    @Test
    public void userWithoutChildrenIsAskedToAddOne() throws Exception {
        loginAs("lilaoshi");
        MainActivity main = openMine("lilaoshi");
        // This user has no children, so tapping choose leads to a prompt to add a child rather
        // than a chooser.
        waitUntil("the children", () -> main.findViewById(R.id.layout_fragment_wode_choose).isShown());
        main.findViewById(R.id.layout_fragment_wode_choose).performClick();
        assertTrue(dialogTexts().contains("您还没有添加您的孩子，是否添加孩子?"));
        tapInDialog("添加");
        assertTrue(Host.next() instanceof TianjiaHaiziActivity);
    }
}
