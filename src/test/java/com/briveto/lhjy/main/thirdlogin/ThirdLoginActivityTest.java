/*
 * Robolectric tests drive the social sign-in flow from the login screen to the main screen.
 * `signInWith` puts a client package on the shadow package manager and gives `UMShareAPI` an
 * approved account for one `SHARE_MEDIA`; `forgetAccounts` clears those accounts after each test.
 * A first sign-in lands on `ThirdLoginActivity` showing the unbound status. The user then logs in
 * or registers there, hands that screen's result back, and the test checks the `third_binds` row
 * in the stub server's store. After the stored user is cleared, a second sign-in with the same
 * openid goes straight to `MainActivity` without any tap on the binding screen.
 */
package com.briveto.lhjy.main.thirdlogin;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;

import com.briveto.lhjy.Host;
import com.briveto.lhjy.R;
import com.briveto.lhjy.db.SPHelper;
import com.briveto.lhjy.main.MainActivity;
import com.briveto.lhjy.module.user.AccountScreens;
import com.briveto.lhjy.module.user.LoginActivity;
import com.briveto.lhjy.module.user.RegisterActivity;
import com.briveto.lhjy.utils.IntentUtils;
import com.google.gson.JsonObject;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import stubserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class ThirdLoginActivityTest extends AccountScreens {

    /**
     * The accounts are set through a class-level call, so resetting both media that `signInWith`
     * uses keeps one test's approved account from reaching the next test.
     */
    @After
    public void forgetAccounts() {
        UMShareAPI.setAccount(SHARE_MEDIA.QQ, null);
        UMShareAPI.setAccount(SHARE_MEDIA.WEIXIN, null);
    }

    /** The platform's client is on the device, and its user approves the sign-in with this account. */
    private static void signInWith(SHARE_MEDIA media, String openid, String name) {
        // The package name comes from the medium's own client package, so the login screen's check
        // for an installed client finds it; the application info repeats the same package name.
        PackageInfo p = new PackageInfo();
        p.packageName = media.getClientPackage();
        p.applicationInfo = new ApplicationInfo();
        p.applicationInfo.packageName = p.packageName;
        ShadowPackageManager pm = Shadow.extract(RuntimeEnvironment.getApplication().getPackageManager());
        pm.installPackage(p);
        Map<String, String> account = new HashMap<>();
        account.put("uid", openid);
        account.put("name", name);
        account.put("iconurl", "http://qzapp.example/" + openid + ".png");
        UMShareAPI.setAccount(media, account);
    }

    private static LoginActivity loginScreen() throws Exception {
        // `Host.start` returns a plain `Activity`, so the cast assumes the intent resolves to the
        // login screen.
        return (LoginActivity) Host.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
    }

    /** Waits until the third-login screen shows that the account is not bound yet. */
    private static void waitUnbound(ThirdLoginActivity third) throws Exception {
        // The bound-or-not answer comes from a server call, so the status text is polled rather
        // than read at once.
        waitUntil("the binding answer", () -> "请与您的星辰学堂账号绑定".equals(text(third, R.id.layout_third_login_status)));
        // The login button only matters once the unbound answer is in, so its visibility is
        // checked after the wait.
        assertEquals(View.VISIBLE, third.findViewById(R.id.layout_third_login_login).getVisibility());
    }

    /** Logs in as zhangsan on the login screen the third-login screen opened, and hands the result back to it. */
    private static void logInToBind(ThirdLoginActivity third, LoginActivity bindLogin) throws Exception {
        type(bindLogin, R.id.layout_login_edt_phone, "zhangsan");
        type(bindLogin, R.id.layout_login_edt_pwd, "abc123");
        tap(bindLogin, R.id.layout_login_btn_login);
        // The result is handed back only after the login screen is finishing, so `giveResult`
        // carries the result it set on success.
        waitUntil("the login screen to close", bindLogin::isFinishing);
        giveResult(third, bindLogin);
        // Binding succeeds only if the main screen appears within the limit of 10 passed to
        // `waitFor`.
        assertNotNull(Host.waitFor(MainActivity.class, 10));
    }

    @Test
    public void qqAccountIsBoundAfterLoginThenLogsStraightIn() throws Exception {
        signInWith(SHARE_MEDIA.QQ, "qq-openid-7", "QQ小张");
        MainActivity main = startApp();
        // The login screen is reached from the avatar on the Mine tab, as a user would reach it.
        LoginActivity login = fromMine(main, R.id.layout_fragment_wode_touxiang, LoginActivity.class);
        tap(login, R.id.layout_login_login_qq_layout);
        ThirdLoginActivity third = Host.waitFor(ThirdLoginActivity.class, 5);
        // The account label shows the "name" entry of the map given in `signInWith`.
        assertEquals("QQ小张", text(third, R.id.layout_third_login_account));
        waitUnbound(third);

        tap(third, R.id.layout_third_login_login);
        // `Host.next` returns the login screen that the binding screen started.
        LoginActivity bindLogin = (LoginActivity) Host.next();
        // On a login screen opened for binding, the row of social sign-in buttons is hidden.
        assertEquals(View.GONE, bindLogin.findViewById(R.id.layout_login_bottom_tlogin).getVisibility());
        logInToBind(third, bindLogin);
        // The bind row is looked up by openid; its uid "1" is the same uid that zhangsan has after
        // the later direct sign-in.
        JsonObject bind = server.store().find("third_binds", "openid", "qq-openid-7");
        assertEquals("QQ", Store.s(bind, "type"));
        assertEquals("1", Store.s(bind, "uid"));
        // Both passport calls carry the openid, and the bind call also carries the password, so
        // each is required to have gone over TLS.
        assertTrue("the openid and the account's password go over HTTPS",
                server.overTls("mobile", "Passport", "checkOtherLogin") && server.overTls("mobile", "Passport", "otherLoginBind"));

        // Clearing the stored user logs out, so the next tap must pass through the binding check
        // again.
        SPHelper.getInstance().clearUserInfo();
        LoginActivity later = loginScreen();
        tap(later, R.id.layout_login_login_qq_layout);
        // With a bind row present, the binding screen still opens but hands on to the main screen
        // by itself.
        Host.waitFor(ThirdLoginActivity.class, 5);
        assertNotNull(Host.waitFor(MainActivity.class, 10));
        assertEquals("1", SPHelper.getInstance().getUserInfo().uid);
        assertEquals("zhangsan", SPHelper.getInstance().getUserInfo().uname);
    }

    /** A microblog account is bound as a microblog one after a login, and then logs straight in. */
    @Test
    public void microblogAccountIsBoundAsItsOwnType() throws Exception {
        // The intent is built by hand with type "sina" and an openid, so no client package or
        // account is needed.
        Intent weibo = new Intent(RuntimeEnvironment.getApplication(), ThirdLoginActivity.class)
                .putExtra(IntentUtils.INTENT_TLOGIN_TYPE, "sina").putExtra(IntentUtils.INTENT_TLOGIN_OPENID, "wb-openid-5");
        ThirdLoginActivity third = (ThirdLoginActivity) Host.start(weibo);
        waitUnbound(third);
        tap(third, R.id.layout_third_login_login);
        LoginActivity bindLogin = (LoginActivity) Host.next();
        logInToBind(third, bindLogin);
        // The type "sina" from the intent is stored in the bind row as "WB".
        assertEquals("WB", Store.s(server.store().find("third_binds", "openid", "wb-openid-5"), "type"));

        SPHelper.getInstance().clearUserInfo();
        // The same intent is started again after logout, and the existing bind row leads straight
        // to the main screen.
        Host.start(weibo);
        assertNotNull(Host.waitFor(MainActivity.class, 10));
        assertEquals("1", SPHelper.getInstance().getUserInfo().uid);
    }

    @Test
    public void wechatAccountIsBoundToANewRegistration() throws Exception {
        signInWith(SHARE_MEDIA.WEIXIN, "wx-openid-9", "微信小李");
        LoginActivity login = loginScreen();
        tap(login, R.id.layout_login_login_wechat_layout);
        ThirdLoginActivity third = Host.waitFor(ThirdLoginActivity.class, 5);
        waitUnbound(third);

        // The register button takes the unbound account to a new registration instead of a login.
        tap(third, R.id.layout_third_login_register);
        RegisterActivity reg = (RegisterActivity) Host.next();
        register(reg, "xiaoli", "13900000021", "pass1234");
        giveResult(third, reg);
        assertNotNull(Host.waitFor(MainActivity.class, 10));
        JsonObject bind = server.store().find("third_binds", "openid", "wx-openid-9");
        assertEquals("WX", Store.s(bind, "type"));
        // The bind row's uid must equal the uid of the user just registered, which is found by
        // uname "xiaoli".
        assertEquals(Store.s(user("uname", "xiaoli"), "uid"), Store.s(bind, "uid"));
    }

    @Test
    public void missingClientsAndMissingAccount() throws Exception {
        LoginActivity login = loginScreen();
        // No client package is installed in this test, so each tap only shows the matching "not
        // detected" toast.
        tapSays(login, R.id.layout_login_login_qq_layout, "未检测到QQ客户端，请下载客户端或更新至最新版!");
        tapSays(login, R.id.layout_login_login_wechat_layout, "未检测到微信客户端，请下载客户端或更新至最新版!");

        // Without the type and openid extras, the binding screen shows a data-error toast and
        // finishes.
        ThirdLoginActivity third = (ThirdLoginActivity) Host.start(new Intent(login, ThirdLoginActivity.class));
        assertTrue(ShadowToast.showedToast("数据错误!"));
        assertTrue(third.isFinishing());
    }
}
