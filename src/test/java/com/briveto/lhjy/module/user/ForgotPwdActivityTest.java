/*
 * Tests the forgot-password screen with no one logged in. One test reaches it from the login
 * screen, resets the password by phone and code, and then finds the old password refused and the
 * new one accepted. The other walks through the screen's checks with wrong and unregistered
 * inputs. The login screen stays under the reset screen, so the same login screen is used to try
 * both passwords.
 */
package com.briveto.lhjy.module.user;

import android.content.Intent;

import com.briveto.lhjy.Host;
import com.briveto.lhjy.R;
import com.briveto.lhjy.main.InitUser;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ForgotPwdActivityTest extends AccountScreens {

    /**
     * Starts the login screen on its own, without the main screen under it.
     */
    private static LoginActivity loginScreen() throws Exception {
        return (LoginActivity) Host.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
    }

    /**
     * Logs in as zhangsan, whose phone is 13800000001, the number reset below.
     */
    private static void login(LoginActivity login, String pwd) {
        type(login, R.id.layout_login_edt_phone, "zhangsan");
        type(login, R.id.layout_login_edt_pwd, pwd);
        tap(login, R.id.layout_login_btn_login);
    }

    @Test
    public void resetWithCodeThenOnlyTheNewPasswordLogsIn() throws Exception {
        LoginActivity login = loginScreen();
        tap(login, R.id.layout_login_forgot_layout);
        ForgotPwdActivity forgot = (ForgotPwdActivity) Host.next();
        type(forgot, R.id.layout_forgotpwd_edt_phone, "13800000001");
        tap(forgot, R.id.layout_forgotpwd_btn_yzm);
        waitToast("验证码已下发，请注意查收");
        type(forgot, R.id.layout_forgotpwd_edt_yzm, smsCode("13800000001"));
        type(forgot, R.id.layout_forgotpwd_edt_pwd, "newpw789");
        type(forgot, R.id.layout_forgotpwd_edt_pwd2, "newpw789");
        tap(forgot, R.id.layout_forgotpwd_btn_ok);
        // The reset screen closes itself after a successful reset.
        waitToast("密码重置成功，请使用新密码登录");
        assertTrue(forgot.isFinishing());
        assertTrue("the new password and the code go over HTTPS", server.overTls("mobile", "Passport", "repwdhandle"));

        // The old password must fail and leave no one logged in before the new one is tried.
        login(login, "abc123");
        waitToast("密码错误");
        assertFalse(InitUser.getInstance().canUse());
        login(login, "newpw789");
        waitUntil("the login with the new password", () -> InitUser.getInstance().canUse());
    }

    private static void submitSays(ForgotPwdActivity forgot, String toast) throws Exception {
        ShadowToast.reset();
        tap(forgot, R.id.layout_forgotpwd_btn_ok);
        waitToast(toast);
    }

    @Test
    public void inputChecksAndWrongCode() throws Exception {
        ForgotPwdActivity forgot = (ForgotPwdActivity) Host.start(new Intent(RuntimeEnvironment.getApplication(), ForgotPwdActivity.class));
        // The code button checks the phone at once, before any request is made.
        tapSays(forgot, R.id.layout_forgotpwd_btn_yzm, "请输入正确的手机号");
        submitSays(forgot, "请输入正确的手机号");
        type(forgot, R.id.layout_forgotpwd_edt_phone, "13800000003");
        submitSays(forgot, "请输入正确的验证码");
        type(forgot, R.id.layout_forgotpwd_edt_yzm, "0000");
        type(forgot, R.id.layout_forgotpwd_edt_pwd, "new");
        submitSays(forgot, "请输入6-16位字母和数字新密码");
        type(forgot, R.id.layout_forgotpwd_edt_pwd, "newpw789");
        submitSays(forgot, "请确认输入新密码");
        type(forgot, R.id.layout_forgotpwd_edt_pwd2, "newpw788");
        submitSays(forgot, "两次密码输入不一致");
        type(forgot, R.id.layout_forgotpwd_edt_pwd2, "newpw789");
        // Every local check passes now. 0000 was never sent, so the server answers with its
        // wrong-code toast.
        submitSays(forgot, "验证码错误");
        // An unregistered number is refused even though the code is just as wrong, so the
        // registration refusal comes before the code check.
        type(forgot, R.id.layout_forgotpwd_edt_phone, "13900000077");
        submitSays(forgot, "该手机号未注册");
        // 13800000003 is wangbzr's number, and that password stays as seeded.
        assertEquals("abc123", Store.s(user("uname", "wangbzr"), "password"));
    }
}
