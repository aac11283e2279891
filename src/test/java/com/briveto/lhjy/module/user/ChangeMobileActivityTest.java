/*
 * Drives the change-phone screen against the stub server. One test reaches the screen from the
 * profile screen, confirms with the code sent to the old number, and then logs in with the new
 * number. The other test opens the screen directly and submits after each field to pin the order
 * of the checks. Each test logs in a seeded user first. The first test also relies on handing the
 * screen's result back to the profile screen.
 */
package com.briveto.lhjy.module.user;

import android.content.Intent;
import android.widget.TextView;

import com.briveto.lhjy.Host;
import com.briveto.lhjy.R;
import com.briveto.lhjy.db.SPHelper;
import com.briveto.lhjy.main.InitUser;
import com.briveto.lhjy.main.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ChangeMobileActivityTest extends AccountScreens {

    @Test
    public void changeWithCodeToOldPhoneThenLogInAgain() throws Exception {
        loginAs("zhangsan");
        MainActivity main = startApp();
        UserInfoHomeActivity home = fromMine(main, R.id.layout_fragment_wode_touxiang, UserInfoHomeActivity.class);
        tap(home, R.id.layout_user_change_info_mobile_layout);
        ChangeMobileActivity change = (ChangeMobileActivity) Host.next();
        // The old number appears only as a masked hint: 13800000001 keeps its first three and last
        // four digits, giving 138****0001.
        assertEquals("138****0001", ((TextView) change.findViewById(R.id.layout_changemobile_edt_oldmobile)).getHint().toString());
        // The code goes to the old number, so smsCode looks it up under 13800000001, not under the
        // new number.
        tap(change, R.id.layout_changemobile_btn_yzm);
        waitToast("验证码已下发至您的手机，请注意查收");
        type(change, R.id.layout_changemobile_edt_yzm, smsCode("13800000001"));
        type(change, R.id.layout_changemobile_edt_newphone, "13900000099");
        type(change, R.id.layout_changemobile_edt_newphone2, "13900000099");
        tap(change, R.id.layout_changemobile_btn_ok);
        LoginActivity login = Host.waitFor(LoginActivity.class, 10);
        assertTrue(ShadowToast.showedToast("修改成功"));
        assertEquals("13900000099", Store.s(user("uname", "zhangsan"), "phone"));
        assertTrue("the numbers and the code go over HTTPS", server.overTls("mobile", "Passport", "setPhone"));
        // A successful change logs the user out: the stored user info is gone and the login screen
        // opens.
        assertNull(SPHelper.getInstance().getUserInfo());
        // The profile screen reacts only once the result is delivered by hand, and it then
        // finishes.
        giveResult(home, change);
        assertTrue(home.isFinishing());

        // The new number and the unchanged password log in to the same account, uid 1.
        type(login, R.id.layout_login_edt_phone, "13900000099");
        type(login, R.id.layout_login_edt_pwd, "abc123");
        tap(login, R.id.layout_login_btn_login);
        waitUntil("the login", () -> InitUser.getInstance().canUse());
        assertEquals("1", SPHelper.getInstance().getUserInfo().uid);
        assertEquals("13900000099", SPHelper.getInstance().getUserInfo().phone);
    }

    /**
     * Clears the toast record before submitting so waitToast can match only a toast from this tap.
     * It waits instead of asserting at once because some refusals come back from the server.
     */
    private static void submitSays(ChangeMobileActivity change, String toast) throws Exception {
        ShadowToast.reset();
        tap(change, R.id.layout_changemobile_btn_ok);
        waitToast(toast);
    }

    @Test
    public void inputChecksWrongCodeAndTakenNumber() throws Exception {
        loginAs("wangbzr");
        ChangeMobileActivity change = (ChangeMobileActivity) Host.start(new Intent(RuntimeEnvironment.getApplication(), ChangeMobileActivity.class));
        // Each submit fills one more field, so each toast comes from the first check that still
        // fails.
        submitSays(change, "请输入正确的验证码");
        type(change, R.id.layout_changemobile_edt_yzm, "0000");
        submitSays(change, "请输入新手机号");
        type(change, R.id.layout_changemobile_edt_newphone, "13800000002");
        submitSays(change, "请确认输入新手机号");
        type(change, R.id.layout_changemobile_edt_newphone2, "13800000012");
        submitSays(change, "两次手机号输入不一致，请检查!");
        type(change, R.id.layout_changemobile_edt_newphone2, "13800000002");
        // 13800000002 passes every field check, so the server refuses it as already in use before
        // it looks at the code.
        submitSays(change, "该手机号已被使用");
        type(change, R.id.layout_changemobile_edt_newphone, "13900000088");
        type(change, R.id.layout_changemobile_edt_newphone2, "13900000088");
        // No code was requested, so 0000 fails on the server and the phone stays as seeded.
        submitSays(change, "验证码错误");
        assertEquals("13800000003", Store.s(user("uname", "wangbzr"), "phone"));
    }
}
