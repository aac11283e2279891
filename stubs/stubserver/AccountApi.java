/* Stand-in for the app's server: the account endpoints (Passport and the user's profile). */
package stubserver;

import com.google.gson.JsonObject;

final class AccountApi {
    private AccountApi() {
    }

    static void register(StubServer s) {
        s.on("mobile", "Passport", "login", AccountApi::login);
        s.on("mobile", "Passport", "logout", AccountApi::logout);
    }

    /** The user's row as UserInfoEntity reads it. */
    static JsonObject userInfo(JsonObject u) {
        return Store.pick(u, "uid", "uname", "identity", "sex", "src", "phone");
    }

    /** Logs in by user name or phone number (uname) and password. */
    static Reply login(Req r) {
        String name = r.p("uname");
        JsonObject u = r.store.find("users", "uname", name);
        if (u == null && !name.isEmpty()) {
            u = r.store.find("users", "phone", name);
        }
        if (u == null) {
            return Reply.fail("帐号不存在");
        }
        if (!Store.s(u, "password").equals(r.p("password"))) {
            return Reply.fail("密码错误");
        }
        r.session.put("uid", Store.s(u, "uid"));
        return Reply.ok("登录成功", userInfo(u));
    }

    static Reply logout(Req r) {
        r.session.remove("uid");
        return Reply.msg("已退出登录");
    }
}
