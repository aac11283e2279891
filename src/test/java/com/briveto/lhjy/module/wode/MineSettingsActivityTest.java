/*
 * Checks the logout entry of the settings screen. For a logged-in user the entry is visible and
 * asks for confirmation. Confirming clears both the in-memory user and the stored user info,
 * finishes settings and opens a login screen with an empty phone field. For a logged-out user the
 * entry is hidden, and cancelling the confirmation leaves the login and the settings screen in
 * place.
 */
package com.briveto.lhjy.module.wode;

import android.view.View;

import com.briveto.lhjy.Host;
import com.briveto.lhjy.R;
import com.briveto.lhjy.db.SPHelper;
import com.briveto.lhjy.main.InitUser;
import com.briveto.lhjy.main.MainActivity;
import com.briveto.lhjy.module.user.AccountScreens;
import com.briveto.lhjy.module.user.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class MineSettingsActivityTest extends AccountScreens {

    @Test
    public void logoutForgetsTheUserAndOpensLogin() throws Exception {
        loginAs("zhangsan");
        MainActivity main = startApp();
        MineSettingsActivity settings = fromMine(main, R.id.layout_fragment_wode_setting, MineSettingsActivity.class);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.layout_mine_settings_logout).getVisibility());
        tap(settings, R.id.layout_mine_settings_logout);
        assertTrue(Host.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("确定退出登录吗?"));
        tapInDialog("退出");

        LoginActivity login = Host.waitFor(LoginActivity.class, 10);
        assertTrue(settings.isFinishing());
        assertFalse(InitUser.getInstance().canUse());
        assertNull(SPHelper.getInstance().getUserInfo());
        // The phone field is empty, so no number from the session that just ended is carried into
        // the login form.
        assertEquals("", text(login, R.id.layout_login_edt_phone));
    }

    @Test
    public void logoutIsHiddenWhenLoggedOutAndCanBeCancelled() throws Exception {
        MainActivity main = startApp();
        MineSettingsActivity settings = fromMine(main, R.id.layout_fragment_wode_setting, MineSettingsActivity.class);
        assertEquals(View.GONE, settings.findViewById(R.id.layout_mine_settings_logout).getVisibility());

        loginAs("zhangsan");
        // Restarting from the same intent gives a settings screen built while the user is now
        // logged in, so the logout entry can be tapped.
        settings = (MineSettingsActivity) Host.start(settings.getIntent());
        tap(settings, R.id.layout_mine_settings_logout);
        tapInDialog("点错了");
        // The pause gives the cancelled dialog time for any late effect before the test checks
        // that the user is still logged in and settings is still open.
        settle(500);
        assertTrue(InitUser.getInstance().canUse());
        assertFalse(settings.isFinishing());
    }
}
