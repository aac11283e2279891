/*
 * Tests the register screen. One test registers a new user from the login screen with a code from
 * the stub server and ends logged in and back on the main screen. The other walks through the
 * form's checks and the server's refusals, which must create no user.
 */
package com.briveto.lhjy.module.user;

import android.app.Activity;
import android.content.Intent;

import com.briveto.lhjy.Host;
import com.briveto.lhjy.R;
import com.briveto.lhjy.db.SPHelper;
import com.briveto.lhjy.main.MainActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class RegisterActivityTest extends AccountScreens {

    @Test
    public void registerFromLoginCreatesAccountAndLogsIn() throws Exception {
        MainActivity main = startApp();
        LoginActivity login = fromMine(main, R.id.layout_fragment_wode_touxiang, LoginActivity.class);
        tap(login, R.id.layout_login_register);
        RegisterActivity reg = (RegisterActivity) Host.next();
        // register requests a code for the phone, reads it from the server and submits. It returns
        // once the screen is finishing.
        register(reg, "xiaoming", "13900000011", "pass1234");

        JsonObject u = user("uname", "xiaoming");
        assertEquals("13900000011", Store.s(u, "phone"));
        assertEquals("pass1234", Store.s(u, "password"));
        assertTrue("the form goes over HTTPS", server.overTls("mobile", "Passport", "ajaxReg"));
        // The code is removed from the server's verify table once it has been used.
        assertNull(server.store().find("verify", "phone", "13900000011"));
        assertEquals(Store.s(u, "uid"), SPHelper.getInstance().getUserInfo().uid);

        // The login screen handles the register screen's result by opening the main screen and
        // finishing.
        giveResult(login, reg);
        assertNotNull(Host.waitFor(MainActivity.class, 5));
        assertTrue(login.isFinishing());
    }

    private static void submitSays(Activity reg, String toast) throws Exception {
        ShadowToast.reset();
        tap(reg, R.id.layout_register_btn_ok);
        waitToast(toast);
    }

    @Test
    public void inputChecksAndServerRefusals() throws Exception {
        RegisterActivity reg = (RegisterActivity) Host.start(new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class));
        tapSays(reg, R.id.layout_register_btn_yzm, "请输入正确的手机号");
        // The name is checked first while the phone is still empty, and the taken name zhangsan is
        // refused before the phone is checked.
        tapSays(reg, R.id.layout_register_btn_ok, "请输入2-10位的用户名");
        type(reg, R.id.layout_register_edt_username, "zhangsan");
        submitSays(reg, "该用户名已被使用");
        type(reg, R.id.layout_register_edt_username, "xiaohong");
        submitSays(reg, "请输入正确的手机号");
        type(reg, R.id.layout_register_edt_phone, "13900000012");
        // A two-digit code is refused, while 1234 passes the local check.
        type(reg, R.id.layout_register_edt_yzm, "12");
        submitSays(reg, "请输入正确的验证码");
        type(reg, R.id.layout_register_edt_yzm, "1234");
        type(reg, R.id.layout_register_edt_pwd, "abc");
        submitSays(reg, "请输入6-16位字母和数字密码");
        type(reg, R.id.layout_register_edt_pwd, "abc123");
        submitSays(reg, "请确认输入6-16位字母和数字密码");
        type(reg, R.id.layout_register_edt_pwd2, "abc124");
        submitSays(reg, "两次密码输入不一致");
        type(reg, R.id.layout_register_edt_pwd2, "abc123");
        // The terms box starts agreed. One tap clears it so the submit is refused, and a second
        // tap sets it again.
        tap(reg, R.id.layout_register_fwtkbtn);
        submitSays(reg, "请先阅读并同意服务条款!");
        tap(reg, R.id.layout_register_fwtkbtn);
        // Every local check passes now. 1234 was never sent, so the server refuses the code and no
        // user is created.
        submitSays(reg, "验证码错误");
        assertNull(user("uname", "xiaohong"));
    }
}
