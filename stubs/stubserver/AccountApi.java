/* Stand-in for the app's server: the account endpoints (Passport and the user's profile), third-party login bindings and the
 * expert's bank card. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Maps the Passport, User and Teacher actions of the "mobile" module to handlers that read request
 * parameters through r.p, read and change rows of the store's tables, and return a Reply. Login
 * state is the session's "uid", which login and checkOtherLogin set and logout removes. Handlers
 * that need a signed-in user answer Reply.needLogin when r.user() or r.uid() gives none. Codes
 * made by getVerify are used up by useCode, which register, resetPassword and setPhone call, so
 * each of these needs a fresh code.
 */
final class AccountApi {
    private AccountApi() {
    }

    static void register(StubServer s) {
        s.on("mobile", "Passport", "login", AccountApi::login);
        s.on("mobile", "Passport", "logout", AccountApi::logout);
        s.on("mobile", "Passport", "getVerify", AccountApi::getVerify);
        s.on("mobile", "Passport", "clickUname", AccountApi::clickUname);
        s.on("mobile", "Passport", "ajaxReg", AccountApi::register);
        s.on("mobile", "Passport", "repwdhandle", AccountApi::resetPassword);
        s.on("mobile", "Passport", "doModifyPassword", AccountApi::changePassword);
        s.on("mobile", "Passport", "setPhone", AccountApi::setPhone);
        s.on("mobile", "Passport", "checkOtherLogin", AccountApi::checkOtherLogin);
        s.on("mobile", "Passport", "otherLoginBind", AccountApi::otherLoginBind);
        s.on("mobile", "User", "getInfo", AccountApi::getInfo);
        s.on("mobile", "User", "upload_face", AccountApi::uploadFace);
        s.on("mobile", "User", "saveUser", AccountApi::saveUser);
        s.on("mobile", "Teacher", "getBank", AccountApi::banks);
        s.on("mobile", "Teacher", "getArea", AccountApi::areas);
        s.on("mobile", "Teacher", "card", AccountApi::saveCard);
        s.on("mobile", "Teacher", "getCard", AccountApi::getCard);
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

    // ---- verification codes ----

    private static final Random RANDOM = new Random();
    /** A code is good for ten minutes. */
    private static final long CODE_SECONDS = 600;

    static boolean isPhone(String p) {
        return p.matches("1\\d{10}");
    }

    /** Makes a 4-digit code for the phone (replacing an older one) and "sends" it: the server log shows it. */
    static Reply getVerify(Req r) {
        String phone = r.p("phone");
        if (!isPhone(phone)) {
            return Reply.fail("请输入正确的手机号");
        }
        String code = String.format("%04d", RANDOM.nextInt(10000));
        JsonObject row = r.store.find("verify", "phone", phone);
        if (row == null) {
            row = r.store.insert("verify", null, new JsonObject());
            row.addProperty("phone", phone);
        }
        row.addProperty("code", code);
        row.addProperty("ctime", String.valueOf(Store.now()));
        r.server.log("SMS to " + phone + ": verification code " + code);
        return Reply.msg("验证码已发送");
    }

    /** Checks the code sent to the phone and uses it up; null when good, else the failure. */
    static Reply useCode(Req r, String phone, String code) {
        JsonObject row = r.store.find("verify", "phone", phone);
        if (row == null || code.isEmpty() || !Store.s(row, "code").equals(code)) {
            return Reply.fail("验证码错误");
        }
        if (Store.now() - CourseApi.num(row, "ctime") > CODE_SECONDS) {
            return Reply.fail("验证码已过期，请重新获取");
        }
        r.store.remove("verify", row);
        return null;
    }

    static boolean isPassword(String p) {
        return p.matches("[A-Za-z0-9]{6,16}");
    }

    // ---- registration and passwords ----

    /** Is the user name still free? */
    static Reply clickUname(Req r) {
        String name = r.p("uname").trim();
        if (name.length() < 2 || name.length() > 10) {
            return Reply.fail("请输入2-10位的用户名");
        }
        if (r.store.find("users", "uname", name) != null) {
            return Reply.fail("该用户名已被使用");
        }
        return Reply.msg("用户名可以使用");
    }

    /** Creates a parent account with the phone's code (type 2: registration by phone). */
    static Reply register(Req r) {
        String name = r.p("uname").trim();
        String phone = r.p("phone");
        Reply bad = clickUname(r);
        if (!bad.body.get("code").getAsString().equals("200")) {
            return bad;
        }
        if (!isPhone(phone)) {
            return Reply.fail("请输入正确的手机号");
        }
        if (r.store.find("users", "phone", phone) != null) {
            return Reply.fail("该手机号已注册");
        }
        if (!isPassword(r.p("password"))) {
            return Reply.fail("请输入6-16位字母和数字密码");
        }
        bad = useCode(r, phone, r.p("verify"));
        if (bad != null) {
            return bad;
        }
        JsonObject u = new JsonObject();
        u.addProperty("uname", name);
        u.addProperty("phone", phone);
        u.addProperty("password", r.p("password"));
        u.addProperty("identity", "0");
        u.addProperty("sex", "1");
        u.addProperty("intro", "");
        u.addProperty("ctime", String.valueOf(Store.now()));
        r.store.insert("users", "uid", u);
        u.addProperty("src", "http://www.app.example/uploads/avatar/" + Store.s(u, "uid") + ".png");
        r.server.log("registered " + name + " (uid " + Store.s(u, "uid") + ")");
        return Reply.msg("注册成功");
    }

    /** Sets a new password for the phone's account with the code sent to it. */
    static Reply resetPassword(Req r) {
        JsonObject u = r.store.find("users", "phone", r.p("phone"));
        if (u == null) {
            return Reply.fail("该手机号未注册");
        }
        if (!isPassword(r.p("pwd"))) {
            return Reply.fail("请输入6-16位字母和数字新密码");
        }
        if (!r.p("pwd").equals(r.p("repwd"))) {
            return Reply.fail("两次密码输入不一致");
        }
        Reply bad = useCode(r, r.p("phone"), r.p("code"));
        if (bad != null) {
            return bad;
        }
        u.addProperty("password", r.p("pwd"));
        return Reply.msg("密码重置成功，请使用新密码登录");
    }

    /** Changes the logged-in user's password after checking the old one. */
    static Reply changePassword(Req r) {
        JsonObject u = r.user();
        if (u == null) {
            return Reply.needLogin();
        }
        if (!Store.s(u, "password").equals(r.p("oldpassword"))) {
            return Reply.fail("原密码错误");
        }
        if (!isPassword(r.p("password"))) {
            return Reply.fail("请输入6-16位字母和数字新密码");
        }
        if (!r.p("password").equals(r.p("repassword"))) {
            return Reply.fail("两次密码输入不一致");
        }
        u.addProperty("password", r.p("password"));
        return Reply.msg("修改成功");
    }

    /** Moves the account to a new phone number; the code was sent to the old one. */
    static Reply setPhone(Req r) {
        JsonObject u = r.user();
        if (u == null) {
            return Reply.needLogin();
        }
        if (!Store.s(u, "phone").equals(r.p("old_phone"))) {
            return Reply.fail("原手机号不正确");
        }
        String phone = r.p("phone");
        if (!isPhone(phone)) {
            return Reply.fail("请输入新手机号");
        }
        if (r.store.find("users", "phone", phone) != null) {
            return Reply.fail("该手机号已被使用");
        }
        Reply bad = useCode(r, r.p("old_phone"), r.p("code"));
        if (bad != null) {
            return bad;
        }
        u.addProperty("phone", phone);
        return Reply.msg("修改成功");
    }

    // ---- third-party login ----

    static JsonObject findBind(Req r) {
        for (JsonObject o : r.store.where("third_binds", "openid", r.p("key"))) {
            if (Store.s(o, "type").equals(r.p("type"))) {
                return o;
            }
        }
        return null;
    }

    /** Is this QQ/WeChat/microblog account (type + key = openid) bound? A bound one is logged in at once. */
    static Reply checkOtherLogin(Req r) {
        if (r.p("key").isEmpty() || r.p("type").isEmpty()) {
            return Reply.fail("数据错误!");
        }
        JsonObject bind = findBind(r);
        JsonObject u = bind == null ? null : r.store.find("users", "uid", Store.s(bind, "uid"));
        if (u == null) {
            JsonObject o = new JsonObject();
            o.addProperty("is_bind", false);
            return Reply.ok("未绑定", o);
        }
        r.session.put("uid", Store.s(u, "uid"));
        JsonObject o = Store.pick(u, "uid", "uname", "phone", "src", "intro", "password", "sex");
        o.addProperty("is_bind", true);
        return Reply.ok("登录成功", o);
    }

    /** Binds the QQ/WeChat/microblog account to the user who just logged in or registered. */
    static Reply otherLoginBind(Req r) {
        if (r.uid().isEmpty()) {
            return Reply.needLogin();
        }
        if (r.p("key").isEmpty() || !(r.p("type").equals("QQ") || r.p("type").equals("WX") || r.p("type").equals("WB"))) {
            return Reply.fail("数据错误!");
        }
        JsonObject bind = findBind(r);
        if (bind == null) {
            bind = r.store.insert("third_binds", null, new JsonObject());
            bind.addProperty("type", r.p("type"));
            bind.addProperty("openid", r.p("key"));
        }
        bind.addProperty("uid", r.uid());
        bind.addProperty("ctime", String.valueOf(Store.now()));
        return Reply.msg("绑定成功");
    }

    // ---- profile ----

    /** The logged-in user's profile; a head teacher also gets his class (ClassApi's classes and students). */
    static Reply getInfo(Req r) {
        JsonObject u = r.user();
        if (u == null) {
            return Reply.needLogin();
        }
        JsonObject o = Store.pick(u, "uid", "uname", "intro", "phone", "src", "sex", "identity");
        JsonObject cls = r.store.find("classes", "bzr_uid", Store.s(u, "uid"));
        if (cls != null) {
            o.addProperty("group_id", Store.s(cls, "id"));
            o.addProperty("group_name", Store.s(cls, "name"));
            o.addProperty("group_membercount", String.valueOf(r.store.where("students", "group_id", Store.s(cls, "id")).size()));
        }
        return Reply.ok(o);
    }

    /** A new avatar (multipart field filedata): the user's src becomes a new picture URL. */
    static Reply uploadFace(Req r) {
        JsonObject u = r.user();
        if (u == null) {
            return Reply.needLogin();
        }
        byte[] file = r.files.get("filedata");
        if (file == null || file.length == 0) {
            return Reply.fail("请选择头像图片");
        }
        String src = "http://www.app.example/uploads/avatar/" + Store.s(u, "uid") + "_" + Store.now() + ".png";
        u.addProperty("src", src);
        r.server.log("avatar of uid " + Store.s(u, "uid") + ": " + file.length + " bytes -> " + src);
        return Reply.msg("头像修改成功");
    }

    /** Changes the nickname (uname), the signature (intro) or the sex (1/2), whichever is sent. */
    static Reply saveUser(Req r) {
        JsonObject u = r.user();
        if (u == null) {
            return Reply.needLogin();
        }
        if (r.params.containsKey("uname")) {
            String name = r.p("uname").trim();
            if (name.isEmpty()) {
                return Reply.fail("请输入要修改的昵称");
            }
            JsonObject other = r.store.find("users", "uname", name);
            if (other != null && other != u) {
                return Reply.fail("该昵称已被使用");
            }
            u.addProperty("uname", name);
        } else if (r.params.containsKey("intro")) {
            if (r.p("intro").trim().isEmpty()) {
                return Reply.fail("请输入要修改的签名");
            }
            u.addProperty("intro", r.p("intro").trim());
        } else if (r.params.containsKey("sex")) {
            if (!(r.p("sex").equals("1") || r.p("sex").equals("2"))) {
                return Reply.fail("性别错误");
            }
            u.addProperty("sex", r.p("sex"));
        } else {
            return Reply.fail("没有要修改的内容");
        }
        return Reply.msg("修改成功");
    }

    // ---- the expert's bank card ----

    /** The bank names (BankListEntity: datas is a list of strings). */
    static Reply banks(Req r) {
        JsonArray names = new JsonArray();
        for (JsonObject b : r.store.table("banks")) {
            names.add(Store.s(b, "name"));
        }
        return Reply.ok(names);
    }

    /** One level of the area tree: provinces (selected 0), or the children of the selected province or city. */
    static Reply areas(Req r) {
        String parent = r.has("selected") ? r.p("selected") : "0";
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject a : r.store.where("areas", "pid", parent)) {
            rows.add(Store.pick(a, "area_id", "title"));
        }
        return Reply.list(rows);
    }

    static final String[] CARD_FIELDS = {"accountmaster", "accounttype", "bankofdeposit", "account", "province", "city",
            "area", "location", "tel_num"};

    /** The expert's bank card (an empty object when none is saved). */
    static Reply getCard(Req r) {
        if (r.uid().isEmpty()) {
            return Reply.needLogin();
        }
        JsonObject card = r.store.find("bank_cards", "uid", r.uid());
        return Reply.ok(card == null ? new JsonObject() : Store.pick(card, CARD_FIELDS));
    }

    /** Saves (adds or replaces) the expert's bank card. */
    static Reply saveCard(Req r) {
        JsonObject u = r.user();
        if (u == null) {
            return Reply.needLogin();
        }
        if (!Store.s(u, "identity").equals("1")) {
            return Reply.fail("只有专家可以设置银行卡");
        }
        for (String f : CARD_FIELDS) {
            if (r.p(f).trim().isEmpty()) {
                return Reply.fail("请填写完整的银行卡信息");
            }
        }
        if (!r.p("account").matches("\\d{16,19}")) {
            return Reply.fail("请输入正确的银行账户");
        }
        if (r.store.find("banks", "name", r.p("accounttype")) == null) {
            return Reply.fail("请选择开户行");
        }
        if (!isPhone(r.p("tel_num"))) {
            return Reply.fail("请输入正确的手机号信息");
        }
        JsonObject card = r.store.find("bank_cards", "uid", r.uid());
        if (card == null) {
            card = r.store.insert("bank_cards", null, new JsonObject());
            card.addProperty("uid", r.uid());
        }
        for (String f : CARD_FIELDS) {
            card.addProperty(f, r.p(f).trim());
        }
        return Reply.msg("银行卡信息已保存");
    }
}
