/*
 * Tests the pay confirmation screen for a course. openPay logs in, opens a course from the home or
 * courses tab, waits for the buy bar and taps it. PayResultTest reuses openPay and text as well.
 * One test uses points and Alipay and checks the stored unpaid order and its amounts. The other
 * walks through the refusals: too few points, no method chosen, no WeChat client, and a server
 * refusal after the pay service has marked the order paid.
 */
package com.briveto.lhjy.module.pay;

import android.view.View;
import android.widget.TextView;

import com.briveto.lhjy.AppTest;
import com.briveto.lhjy.Host;
import com.briveto.lhjy.R;
import com.briveto.lhjy.main.MainActivity;
import com.briveto.lhjy.module.kecheng.detail.KechengDetailActivity;
import com.briveto.lhjy.module.zuoye.StudyScreens;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.Store;

import static com.briveto.lhjy.module.zuoye.StudyScreens.answerDialog;
import static com.briveto.lhjy.module.zuoye.StudyScreens.dialogText;
import static com.briveto.lhjy.module.zuoye.StudyScreens.find;
import static com.briveto.lhjy.module.zuoye.StudyScreens.providerNotifiesPaid;
import static com.briveto.lhjy.module.zuoye.StudyScreens.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** P1: buying a course. */
public class PayConfirmTest extends AppTest {

    /**
     * Reads the text of a view that must be a TextView. The cast fails for any other view.
     */
    static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The pay screen of a course, from the list of the main screen's tab (0 home, 1 courses), as a logged-in parent. */
    static PayConfirmActivity openPay(int tab, String title) throws Exception {
        loginAs("zhangsan");
        MainActivity main = startApp();
        // Any tab value other than 0 opens the courses tab.
        main.findViewById(tab == 0 ? R.id.layout_main_tab_home : R.id.layout_main_tab_kecheng).performClick();
        waitUntil("the courses", () -> find(main.findViewById(android.R.id.content), title) != null);
        tap(main, title);
        // The course screen gets a longer wait than the pay screen that follows.
        KechengDetailActivity course = Host.waitFor(KechengDetailActivity.class, 10);
        View buy = course.findViewById(R.id.layout_kechengdetail_buy_layout);
        // The buy bar is only clicked once visible, so the click reaches a loaded course.
        waitUntil("the buy bar", () -> buy.getVisibility() == View.VISIBLE);
        buy.performClick();
        return Host.waitFor(PayConfirmActivity.class, 5);
    }

    @Test
    public void buyWithPointsByAlipayMakesTheOrderAndTheUnpaidAnswerShows() throws Exception {
        PayConfirmActivity pay = openPay(1, "考试焦虑怎么办");
        assertEquals("15", text(pay, R.id.layout_pay_confirm_money_total));
        // The points and their money value are shown with a leading space, so the comparison
        // includes it.
        assertEquals(" 100", text(pay, R.id.layout_pay_confirm_jifen));
        assertEquals(" 1", text(pay, R.id.layout_pay_confirm_jifen_money));
        View points = pay.findViewById(R.id.layout_pay_confirm_jifen_checkbox);
        // The checkbox only appears once the user's points are known, so it is not tapped before
        // then.
        waitUntil("the user's points", () -> points.getVisibility() == View.VISIBLE);
        pay.findViewById(R.id.layout_pay_confirm_jifen_checkbox_layout).performClick();
        // Using the points takes their value off the total: 15 minus 1 gives 14, shown as "14.0".
        assertEquals("14.0", text(pay, R.id.layout_pay_confirm_money_more));

        pay.findViewById(R.id.layout_pay_confirm_alipay).performClick();
        pay.findViewById(R.id.layout_pay_confirm_pay).performClick();
        // Without a queued answer the pay service reports failure or cancel, and the order must
        // still be stored.
        waitUntil("the pay service's answer", () -> ShadowToast.showedToast("支付失败或支付取消!"));
        List<JsonObject> orders = server.store().where("orders", "video_id", "12");
        assertEquals(1, orders.size());
        JsonObject order = orders.get(0);
        assertEquals("1", Store.s(order, "uid"));
        assertEquals("alipay", Store.s(order, "paytype"));
        assertEquals("100", Store.s(order, "score"));
        assertEquals("14.0", Store.s(order, "money"));
        // The order carries the points used and the reduced amount, with status "0" while unpaid.
        // The pay screen stays open for another try.
        assertEquals("0", Store.s(order, "status"));
        assertTrue(!pay.isFinishing());
    }

    @Test
    public void tooFewPointsNoMethodNoWechatClientAndServerRefusalAreShown() throws Exception {
        PayConfirmActivity pay = openPay(0, "小学数学思维训练");
        assertEquals("39", text(pay, R.id.layout_pay_confirm_money_total));
        View tooFew = pay.findViewById(R.id.layout_pay_confirm_jifen_buzu);
        waitUntil("the user's points", () -> tooFew.getVisibility() == View.VISIBLE);
        // With too few points the checkbox is INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, pay.findViewById(R.id.layout_pay_confirm_jifen_checkbox).getVisibility());

        pay.findViewById(R.id.layout_pay_confirm_pay).performClick();
        assertEquals("请选择支付方式", dialogText());
        answerDialog("知道了");

        pay.findViewById(R.id.layout_pay_confirm_wechat).performClick();
        pay.findViewById(R.id.layout_pay_confirm_pay).performClick();
        assertTrue(ShadowToast.showedToast("检测微信客户端失败，请您检查客户端是否已正确安装或更新至最新版本"));
        // The WeChat check fails before any order is made, so video 5 still has no order.
        assertTrue(server.store().where("orders", "video_id", "5").isEmpty());

        // an Alipay payment left unpaid, which the pay service then reports paid after all: the course is bought
        pay.findViewById(R.id.layout_pay_confirm_alipay).performClick();
        pay.findViewById(R.id.layout_pay_confirm_pay).performClick();
        waitUntil("the pay service's answer", () -> ShadowToast.showedToast("支付失败或支付取消!"));
        // The order's number is read from the store and reported paid to the server while the pay
        // screen is still open.
        providerNotifiesPaid(Store.s(server.store().find("orders", "video_id", "5"), "order_no"));
        pay.findViewById(R.id.layout_pay_confirm_pay).performClick();
        waitUntil("the server's refusal", () -> ShadowToast.showedToast("支付失败，请稍候再试!"));
        // The refused second pay did not add an order: there is still exactly one for video 5.
        assertEquals(1, server.store().where("orders", "video_id", "5").size());
    }
}
