/*
 * Tests InitUser's login and logout against the stub server. The login helper wraps network2Login
 * and runs the main looper until the callback reports a result. A successful login with a seed
 * account must store the uid, account and password in SPHelper, go over HTTPS, and make canUse
 * true. A wrong password must keep canUse false and show the toast 密码错误. Logging out must make
 * canUse false again.
 */
package com.briveto.lhjy.main;

import com.briveto.lhjy.AppTest;
import com.briveto.lhjy.db.SPHelper;
import com.briveto.lhjy.entity.UserInfoEntity;
import com.briveto.lhjy.interfaces.NormalBooleanInterface;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class InitUserTest extends AppTest {

    private Boolean login(String account, String pwd) throws Exception {
        final AtomicReference<Boolean> result = new AtomicReference<>();
        InitUser.getInstance().network2Login(account, pwd, new NormalBooleanInterface() {
            @Override
            public void click(boolean ok) {
                result.set(ok);
            }
        });
        waitUntil("the login answer", () -> result.get() != null);
        return result.get();
    }

    @Test
    public void loginWithSeedAccountSavesUser() throws Exception {
        // Each test starts with fresh InitUser and SPHelper singletons, so nobody is logged in
        // yet.
        assertFalse(InitUser.getInstance().canUse());
        assertTrue(login("zhangsan", "abc123"));
        UserInfoEntity user = SPHelper.getInstance().getUserInfo();
        assertEquals("1", user.uid);
        assertEquals("zhangsan", user.account);
        assertEquals("abc123", user.pwd);
        assertTrue("the password goes over HTTPS", server.overTls("mobile", "Passport", "login"));
        assertTrue(InitUser.getInstance().canUse());
    }

    @Test
    public void wrongPasswordLeavesUserLoggedOut() throws Exception {
        assertFalse(login("zhangsan", "wrong123"));
        assertFalse(InitUser.getInstance().canUse());
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutForgetsUser() throws Exception {
        // A phone number also works as the account; isZhuanjia is true for this seed account.
        assertTrue(login("13800000002", "abc123"));
        assertTrue(SPHelper.getInstance().getUserInfo().isZhuanjia());
        final AtomicReference<Boolean> done = new AtomicReference<>();
        InitUser.getInstance().network2Logout(new NormalBooleanInterface() {
            @Override
            public void click(boolean ok) {
                done.set(ok);
            }
        });
        // Only the arrival of the callback is awaited and its value is not checked; the assertion
        // that follows rests on canUse alone.
        waitUntil("the logout answer", () -> done.get() != null);
        assertFalse(InitUser.getInstance().canUse());
    }
}
