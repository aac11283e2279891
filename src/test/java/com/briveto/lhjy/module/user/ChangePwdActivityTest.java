/*
 * Tests the change-password screen against the stub server. One test makes a full change reached
 * from Settings under Mine, after which the user must log in again with the new password. The
 * other starts the screen directly and submits after each field, which checks the validation order
 * and the server's refusal of a wrong old password.
 */
package com.briveto.lhjy.module.user;

import android.content.Intent;

import com.briveto.lhjy.Host;
import com.briveto.lhjy.R;
import com.briveto.lhjy.db.SPHelper;
import com.briveto.lhjy.main.InitUser;
import com.briveto.lhjy.main.MainActivity;
import com.briveto.lhjy.module.wode.MineSettingsActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ChangePwdActivityTest extends AccountScreens {

    @Test
    public void changeFromSettingsThenLogInWithTheNewPassword() throws Exception {
        loginAs("zhangsan");
        MainActivity main = startApp();
        MineSettingsActivity settings = fromMine(main, R.id.layout_fragment_wode_setting, MineSettingsActivity.class);
        tap(settings, R.id.layout_mine_settings_changepwd);
        ChangePwdActivity change = (ChangePwdActivity) Host.next();
        type(change, R.id.layout_changepwd_edt_oldpwd, "abc123");
        type(change, R.id.layout_changepwd_edt_pwd, "xyz789");
        type(change, R.id.layout_changepwd_edt_pwd2, "xyz789");
        tap(change, R.id.layout_changepwd_btn_ok);
        // A successful change sends the user to the login screen and closes the change screen.
        LoginActivity login = Host.waitFor(LoginActivity.class, 10);
        assertTrue(ShadowToast.showedToast("修改成功"));
        assertTrue(change.isFinishing());
        assertEquals("xyz789", Store.s(user("uname", "zhangsan"), "password"));
        assertTrue("the passwords go over HTTPS", server.overTls("mobile", "Passport", "doModifyPassword"));

        // The login screen comes back with the user name filled in and the password left empty.
        assertEquals("zhangsan", text(login, R.id.layout_login_edt_phone));
        assertEquals("", text(login, R.id.layout_login_edt_pwd));
        type(login, R.id.layout_login_edt_pwd, "xyz789");
        tap(login, R.id.layout_login_btn_login);
        waitUntil("the login", () -> InitUser.getInstance().canUse());
        // The stored user info keeps the password that was typed at login.
        assertEquals("xyz789", SPHelper.getInstance().getUserInfo().pwd);
    }

    /**
     * Clears earlier toasts, then waits for the toast this submit shows, whether it comes from a
     * local check or from the server.
     */
    private static void submitSays(ChangePwdActivity change, String toast) throws Exception {
        ShadowToast.reset();
        tap(change, R.id.layout_changepwd_btn_ok);
        waitToast(toast);
    }

    @Test
    public void inputChecksAndWrongOldPassword() throws Exception {
        loginAs("wangbzr");
        ChangePwdActivity change = (ChangePwdActivity) Host.start(new Intent(RuntimeEnvironment.getApplication(), ChangePwdActivity.class));
        submitSays(change, "请输入原密码");
        type(change, R.id.layout_changepwd_edt_oldpwd, "abc124");
        // The old password is now filled, so the next check to fail is the empty new password.
        submitSays(change, "请输入6-16位字母和数字新密码");
        type(change, R.id.layout_changepwd_edt_pwd, "xyz789");
        submitSays(change, "请确认输入新密码");
        type(change, R.id.layout_changepwd_edt_pwd2, "xyz780");
        submitSays(change, "两次密码输入不一致");
        type(change, R.id.layout_changepwd_edt_pwd2, "xyz789");
        // abc124 passes every local check. Only the server finds that it does not match, so the
        // stored password stays abc123.
        submitSays(change, "原密码错误");
        assertEquals("abc123", Store.s(user("uname", "wangbzr"), "password"));
    }
}
