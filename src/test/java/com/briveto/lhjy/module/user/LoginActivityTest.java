/*
 * Tests the login screen. In an app with no one logged in, a good login from the Mine tab shows
 * its progress dialog and brings back the main screen with the user's name. Started on its own,
 * the screen checks its fields and refuses a wrong password without leaving the screen.
 */
package com.briveto.lhjy.module.user;

import android.content.Intent;

import com.briveto.lhjy.Host;
import com.briveto.lhjy.R;
import com.briveto.lhjy.db.SPHelper;
import com.briveto.lhjy.main.InitUser;
import com.briveto.lhjy.main.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LoginActivityTest extends AccountScreens {

    @Test
    public void loginFromMineLoadsCategoriesAndOpensMainScreen() throws Exception {
        MainActivity main = startApp();
        // With no one logged in, the avatar on Mine opens the login screen.
        LoginActivity login = fromMine(main, R.id.layout_fragment_wode_touxiang, LoginActivity.class);
        type(login, R.id.layout_login_edt_phone, "zhangsan");
        type(login, R.id.layout_login_edt_pwd, "abc123");
        tap(login, R.id.layout_login_btn_login);
        waitUntil("the login", () -> InitUser.getInstance().canUse());
        // The latest dialog is the one shown while data is prepared after the login.
        assertTrue(Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("登录成功，正在初始化数据，请稍候..."));

        MainActivity again = Host.waitFor(MainActivity.class, 10);
        assertEquals("1", SPHelper.getInstance().getUserInfo().uid);
        tap(again, R.id.layout_main_tab_wode);
        settle(200);
        // Mine shows the name only once it has loaded, so the test waits for it.
        waitUntil("the user's name on Mine", () -> "zhangsan".equals(text(again, R.id.layout_fragment_wode_name)));
    }

    @Test
    public void inputChecksAndWrongPassword() throws Exception {
        LoginActivity login = (LoginActivity) Host.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        tapSays(login, R.id.layout_login_btn_login, "用户名或密码不能为空");
        // A one-letter name is refused even with a valid password.
        type(login, R.id.layout_login_edt_phone, "z");
        type(login, R.id.layout_login_edt_pwd, "abc123");
        tapSays(login, R.id.layout_login_btn_login, "请输入正确的用户名和6-16位密码");
        type(login, R.id.layout_login_edt_phone, "zhangsan");
        // abc12 has five characters, one short of the six the message asks for.
        type(login, R.id.layout_login_edt_pwd, "abc12");
        tapSays(login, R.id.layout_login_btn_login, "请输入正确的用户名和6-16位密码");

        type(login, R.id.layout_login_edt_pwd, "abc124");
        tap(login, R.id.layout_login_btn_login);
        waitToast("密码错误");
        assertFalse(InitUser.getInstance().canUse());
        // After the refusal the test waits, then checks that no screen was started.
        settle(1500);
        assertNull(Host.next());
    }
}
