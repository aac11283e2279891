/*
 * Pays for a course through Alipay with an answer queued on the PayTask stub, and checks the pay
 * result screen that follows. It then checks that going back opens a fresh course screen showing
 * the course as bought. The course screen is taken from App before paying, so its closing can be
 * checked afterwards.
 */
package com.briveto.lhjy.module.pay;

import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.briveto.lhjy.AppTest;
import com.briveto.lhjy.Host;
import com.briveto.lhjy.R;
import com.briveto.lhjy.main.App;
import com.briveto.lhjy.module.kecheng.detail.KechengDetailActivity;
import com.briveto.lhjy.module.zuoye.StudyScreens;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

import static com.briveto.lhjy.module.pay.PayConfirmTest.openPay;
import static com.briveto.lhjy.module.pay.PayConfirmTest.text;
import static com.briveto.lhjy.module.zuoye.StudyScreens.providerNotifiesPaid;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** P2: the pay result screen after a paid answer, and back to the course. */
public class PayResultTest extends AppTest {

    @Test
    public void paidCourseShowsTheResultAndBackOpensTheBoughtCourse() throws Exception {
        PayConfirmActivity pay = openPay(0, "好习惯二十一天养成");
        // Captured before paying, since the course screen under the pay screen is expected to
        // close once payment succeeds.
        android.app.Activity course = App.kechengDetailActivity;
        pay.findViewById(R.id.layout_pay_confirm_alipay).performClick();
        // Queued before the pay button is tapped, so this pay gets the given answer instead of the
        // failure seen in PayConfirmTest.
        PayTask.answerNextPay("9000");
        pay.findViewById(R.id.layout_pay_confirm_pay).performClick();
        PayResultActivity result = Host.waitFor(PayResultActivity.class, 10);
        assertTrue(ShadowToast.showedToast("支付成功!"));
        assertEquals("支付成功", text(result, R.id.layout_titlebar_title));
        assertTrue(pay.isFinishing());
        assertTrue("the course screen under it is closed", course.isFinishing());

        // Alipay's server tells the app's server, as it does for every paid order
        providerNotifiesPaid(Store.s(server.store().find("orders", "video_id", "3"), "order_no"));
        result.onBackPressed();
        // A new course screen is waited for, since the old one has already finished.
        KechengDetailActivity again = Host.waitFor(KechengDetailActivity.class, 5);
        waitUntil("the course", () -> "您已购买此 视频 课程".equals(text(again, R.id.layout_kechengdetail_view_back_layout_fufei1)));
        assertEquals(View.GONE, again.findViewById(R.id.layout_kechengdetail_buy_layout).getVisibility());
        assertTrue(result.isFinishing());
    }
}
