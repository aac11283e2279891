/*
 * Tests the bank card screen. In one test lilaoshi reaches it from the profile screen, fills an
 * empty card, picks the bank and the area from list screens, and confirms in a dialog. The same
 * test then reopens the screen to see the saved card and edit it. Another user walks through the
 * field checks and cancels in the dialog. The list screens return their choices as activity
 * results, which the helpers hand back to the card screen by hand.
 */
package com.briveto.lhjy.module.user;

import android.content.Intent;
import android.view.View;

import com.briveto.lhjy.Host;
import com.briveto.lhjy.R;
import com.briveto.lhjy.main.MainActivity;
import com.briveto.lhjy.module.independent.BankListActivity;
import com.briveto.lhjy.module.independent.ProvinceListActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ChangeYHKActivityTest extends AccountScreens {

    private static void pickBank(ChangeYHKActivity card, String bank) throws Exception {
        // The bank list closes itself once a row is tapped. giveResult then delivers its result so
        // the card screen can show the chosen bank.
        tap(card, R.id.layout_change_yhk_layout);
        BankListActivity banks = (BankListActivity) Host.next();
        tapRow(banks, bank);
        assertTrue(banks.isFinishing());
        giveResult(card, banks);
    }

    /**
     * Taps the names in order, province then city then district, all within one list screen, which
     * must have finished after the last tap.
     */
    private static void pickArea(ChangeYHKActivity card, String... names) throws Exception {
        tap(card, R.id.layout_change_yhk_khsf_layout);
        ProvinceListActivity areas = (ProvinceListActivity) Host.next();
        for (String name : names) {
            tapRow(areas, name);
        }
        assertTrue(areas.isFinishing());
        giveResult(card, areas);
    }

    /**
     * Joins the texts in the title bar, whose title tells an empty card from a saved one once the
     * card has loaded.
     */
    private static String title(ChangeYHKActivity card) {
        return Host.texts(card.findViewById(R.id.title_bar)).toString();
    }

    @Test
    public void expertSetsTheCardAndSeesItAgain() throws Exception {
        loginAs("lilaoshi");
        MainActivity main = startApp();
        UserInfoHomeActivity home = fromMine(main, R.id.layout_fragment_wode_touxiang, UserInfoHomeActivity.class);
        assertEquals(View.VISIBLE, home.findViewById(R.id.layout_user_change_info_yhk_layout).getVisibility());
        tap(home, R.id.layout_user_change_info_yhk_layout);
        ChangeYHKActivity card = (ChangeYHKActivity) Host.next();
        // The title is checked by waiting rather than read at once, because it settles only after
        // the card has loaded.
        waitUntil("the empty card", () -> title(card).contains("新增银行卡信息"));

        type(card, R.id.layout_change_yhk_name, "李老师");
        pickBank(card, "招商银行");
        assertEquals("招商银行", text(card, R.id.layout_change_yhk_khh));
        pickArea(card, "山东省", "东营市", "垦利区");
        // The three picked names are shown joined by single spaces.
        assertEquals("山东省 东营市 垦利区", text(card, R.id.layout_change_yhk_khsf));
        type(card, R.id.layout_change_yhk_khfhdz, "招商银行东营分行");
        type(card, R.id.layout_change_yhk_yhzh, "6225880112345678");
        type(card, R.id.layout_change_yhk_sjh, "13800000002");
        tap(card, R.id.layout_change_yhk_submit);
        // Submit opens a confirm dialog, and the card is saved only once its confirm button is
        // tapped.
        tapInDialog("修改");
        waitToast("银行卡信息已保存");
        assertTrue(card.isFinishing());

        JsonObject row = server.store().find("bank_cards", "uid", "2");
        assertEquals("招商银行", Store.s(row, "accounttype"));
        // The server row keeps codes for the province and the area next to the joined names:
        // 370000 and 370505 for the picks above.
        assertEquals("370000", Store.s(row, "province"));
        assertEquals("370505", Store.s(row, "area"));
        assertEquals("山东省 东营市 垦利区", Store.s(row, "location"));

        // The profile screen is still open, so tapping the row again starts a fresh card screen
        // that loads what was saved.
        tap(home, R.id.layout_user_change_info_yhk_layout);
        ChangeYHKActivity again = (ChangeYHKActivity) Host.next();
        waitUntil("the saved card", () -> title(again).contains("修改银行卡信息"));
        assertEquals("李老师", text(again, R.id.layout_change_yhk_name));
        assertEquals("招商银行", text(again, R.id.layout_change_yhk_khh));
        assertEquals("山东省 东营市 垦利区", text(again, R.id.layout_change_yhk_khsf));
        assertEquals("招商银行东营分行", text(again, R.id.layout_change_yhk_khfhdz));
        assertEquals("6225880112345678", text(again, R.id.layout_change_yhk_yhzh));
        assertTrue("the card goes both ways over HTTPS", server.overTls("mobile", "Teacher", "card") && server.overTls("mobile", "Teacher", "getCard"));
        assertEquals("13800000002", text(again, R.id.layout_change_yhk_sjh));

        // Only the phone changes in the second save. The location is checked again to show that it
        // is kept when the area is not picked again.
        type(again, R.id.layout_change_yhk_sjh, "13800000012");
        ShadowToast.reset();
        tap(again, R.id.layout_change_yhk_submit);
        tapInDialog("修改");
        waitToast("银行卡信息已保存");
        assertEquals("13800000012", Store.s(row, "tel_num"));
        assertEquals("山东省 东营市 垦利区", Store.s(row, "location"));
    }

    @Test
    public void inputChecks() throws Exception {
        loginAs("zhaolaoshi");
        ChangeYHKActivity card = (ChangeYHKActivity) Host.start(new Intent(RuntimeEnvironment.getApplication(), ChangeYHKActivity.class));
        waitUntil("the empty card", () -> title(card).contains("新增银行卡信息"));
        // tapSays asserts at once, so each of these refusals is shown on the screen without
        // waiting on the server.
        tapSays(card, R.id.layout_change_yhk_submit, "请输入持卡人姓名");
        type(card, R.id.layout_change_yhk_name, "赵老师");
        tapSays(card, R.id.layout_change_yhk_submit, "请选择开户行");
        pickBank(card, "中国银行");
        tapSays(card, R.id.layout_change_yhk_submit, "请选择开户省份信息");
        pickArea(card, "广东省", "广州市", "天河区");
        tapSays(card, R.id.layout_change_yhk_submit, "请输入开户行地址");
        type(card, R.id.layout_change_yhk_khfhdz, "中国银行天河支行");
        // Account lengths: 15 digits and 20 digits are refused, and 19 digits is accepted.
        type(card, R.id.layout_change_yhk_yhzh, "622588011234567");
        tapSays(card, R.id.layout_change_yhk_submit, "请输入正确的银行账户");
        type(card, R.id.layout_change_yhk_yhzh, "62258801123456789012");
        tapSays(card, R.id.layout_change_yhk_submit, "请输入正确的银行账户");
        type(card, R.id.layout_change_yhk_yhzh, "6225880112345678901");
        // A 10-digit phone is refused, and the 11-digit one passes.
        type(card, R.id.layout_change_yhk_sjh, "1380000000");
        tapSays(card, R.id.layout_change_yhk_submit, "请输入正确的手机号信息");
        type(card, R.id.layout_change_yhk_sjh, "13800000004");
        tap(card, R.id.layout_change_yhk_submit);
        // Cancelling in the dialog must leave nothing saved. settle gives any request time to land
        // before the test checks that there is still no card row with uid 4.
        tapInDialog("点错了");
        settle(500);
        assertNull(server.store().find("bank_cards", "uid", "4"));
    }
}
