/*
 * Exercises the expert's balance screen, opened from the balance panel on the Mine tab. The
 * successful case stores a bank card for user 2 and then checks the balance, the frozen amount,
 * the flow list before and after, the use of HTTPS and the stored flow record. The other case
 * walks the input checks in order: a failed balance load, then an empty amount, a lone decimal
 * point, zero, an amount too large, and finally a withdrawal with no card left on the server. Each
 * step relies on the state the previous one left.
 */
package com.briveto.lhjy.module.wode;

import android.view.View;
import android.widget.TextView;

import com.briveto.lhjy.Host;
import com.briveto.lhjy.R;
import com.briveto.lhjy.main.MainActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class WodeYueTest extends MineAreaScreens {

    private static WodeYueActivity openBalance(MainActivity main) throws Exception {
        // The panel is visible only for an expert and only after the Mine tab's loads, so the test
        // waits for it before tapping its enter button.
        waitUntil("the expert's balance panel", () -> main.findViewById(R.id.layout_fragment_wode_yue_layout).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.layout_fragment_wode_yue_enter).performClick();
        return Host.waitFor(WodeYueActivity.class, 5);
    }

    private static String shown(WodeYueActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** M13: the balance and its flow, and a withdrawal to the bank card, which moves the amount from the balance to frozen. */
    @Test
    public void expertWithdrawsToHisBankCard() throws Exception {
        // The card belongs to uid 2, the account that withdraws. Its number ends in 2333, which
        // the stored note quotes as the card's tail.
        JsonObject card = new JsonObject();
        card.addProperty("uid", "2");
        card.addProperty("accountmaster", "李老师");
        card.addProperty("accounttype", "中国银行");
        card.addProperty("account", "6217000011112222333");
        server.store().table("bank_cards").add(card);
        WodeYueActivity screen = openBalance(openMine("lilaoshi"));
        waitUntil("the balance", () -> "24.86".equals(shown(screen, R.id.layout_mineyue_tv)));
        assertEquals("0.00", shown(screen, R.id.layout_mineyue_tv_dj));
        // The four flow rows begin with the course income split; the earlier withdrawal follows as
        // the second row.
        List<View> flow = waitForRows(screen, 4);
        assertEquals("课程《倾听的艺术》分成", text(flow.get(0), R.id.item_jifen_content));
        assertEquals("+ 13.93", text(flow.get(0), R.id.item_jifen_tv));
        assertEquals("提现成功", text(flow.get(1), R.id.item_jifen_content));

        // The title bar's right button opens the withdrawal form, and the form's maximum equals
        // the balance, 24.86.
        screen.findViewById(R.id.layout_titlebar_right_btn).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.layout_mineyue_tixian_layout).getVisibility());
        assertEquals("24.86", shown(screen, R.id.layout_mineyue_tixian_max));
        type(screen, R.id.layout_mineyue_tixian_edt, "20");
        screen.findViewById(R.id.layout_mineyue_submit).performClick();
        assertTrue(Host.texts(dialog()).contains("确定提现吗?"));
        clickInDialog("提现");
        // Moving 20 out of 24.86 leaves 4.86. The frozen amount rises from 0.00 to 20.00, and the
        // form hides again.
        waitUntil("the new balance", () -> "4.86".equals(shown(screen, R.id.layout_mineyue_tv)));
        assertEquals("提现申请已提交，请等待处理", ShadowToast.getTextOfLatestToast());
        // overTls checks that the mobile/User/account_take request reached the server over TLS.
        assertTrue("the withdrawal goes over HTTPS", server.overTls("mobile", "User", "account_take"));
        assertEquals("20.00", shown(screen, R.id.layout_mineyue_tv_dj));
        assertEquals(View.GONE, screen.findViewById(R.id.layout_mineyue_tixian_layout).getVisibility());
        flow = waitForRows(screen, 5);
        assertEquals("申请提现", text(flow.get(0), R.id.item_jifen_content));
        assertEquals("- 20.00(转为冻结金额)", text(flow.get(0), R.id.item_jifen_tv));
        // The server keeps flows in insertion order, so the withdrawal added after the four
        // existing flows sits at index 4. This holds even though the screen lists it first.
        JsonObject stored = server.store().where("flows", "uid", "2").get(4);
        assertEquals("冻结", stored.get("type").getAsString());
        assertEquals("提现至中国银行 尾号2333", stored.get("note").getAsString());
    }

    /** M13's checks: an amount typed with no balance loaded, no amount, a lone decimal point, zero, more than the balance, no bank card on the server. */
    @Test
    public void withdrawalChecksItsInput() throws Exception {
        MainActivity main = openMine("lilaoshi");
        // failing makes the User/getUserLearncoin balance call answer with an error message, which
        // the screen shows as a toast. restoreEndpoints undoes this later.
        failing("User", "getUserLearncoin", "余额暂时无法读取");
        WodeYueActivity failed = openBalance(main);
        waitUntil("the failure", () -> "余额暂时无法读取".equals(ShadowToast.getTextOfLatestToast()));
        failed.findViewById(R.id.layout_titlebar_right_btn).performClick();
        // With no balance loaded, typing any amount opens an error dialog and clears the field.
        // That dialog's 退出 button finishes the screen.
        type(failed, R.id.layout_mineyue_tixian_edt, "5");
        assertTrue(Host.texts(dialog()).contains("数据错误，请退出重试或联系客服"));
        assertEquals("", shown(failed, R.id.layout_mineyue_tixian_edt));
        clickInDialog("退出");
        assertTrue(failed.isFinishing());

        restoreEndpoints();
        WodeYueActivity screen = openBalance(main);
        // The maximum reads "0" until the balance arrives, so the wait ends as soon as it changes.
        waitUntil("the balance", () -> !"0".equals(shown(screen, R.id.layout_mineyue_tixian_max)));
        screen.findViewById(R.id.layout_titlebar_right_btn).performClick();

        screen.findViewById(R.id.layout_mineyue_submit).performClick();
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        // A lone decimal point and zero both get the same "enter a correct amount" message.
        type(screen, R.id.layout_mineyue_tixian_edt, ".");
        screen.findViewById(R.id.layout_mineyue_submit).performClick();
        assertEquals("请输入正确的提现金额", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.layout_mineyue_tixian_edt, "0");
        screen.findViewById(R.id.layout_mineyue_submit).performClick();
        assertEquals("请输入正确的提现金额", ShadowToast.getTextOfLatestToast());
        // An amount above the balance is rewritten in the field to the shown maximum.
        type(screen, R.id.layout_mineyue_tixian_edt, "1000");
        assertEquals(shown(screen, R.id.layout_mineyue_tixian_max), shown(screen, R.id.layout_mineyue_tixian_edt));

        // With the card table emptied, the amount passes the screen's own checks. The server then
        // refuses the withdrawal, and its message appears as a toast.
        server.store().table("bank_cards").clear();
        screen.findViewById(R.id.layout_mineyue_submit).performClick();
        clickInDialog("提现");
        waitUntil("the server's answer", () -> "请先设置提现银行卡".equals(ShadowToast.getTextOfLatestToast()));
    }
}
