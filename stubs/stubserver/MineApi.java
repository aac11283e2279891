/* Stand-in for the app's server: the Mine tab's endpoints (daily sign-in and points, an expert's balance and withdrawals,
 * messages, my courses, purchases, favourites, my comments and the Q&A about me), plus small helpers the other areas share. */
package stubserver;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stubserver.Store.s;

final class MineApi {
    private MineApi() {
    }

    static void register(StubServer s) {
        s.on("mobile", "User", "ischeck", MineApi::isCheck);
        s.on("widget", "CheckIn", "app_check_in", MineApi::checkIn);
        s.on("mobile", "Home", "GetCredit", MineApi::credit);
        s.on("mobile", "Home", "GetCreditLog", MineApi::creditLog);
        s.on("mobile", "User", "getUserLearncoin", MineApi::learncoin);
        s.on("mobile", "User", "getUserFlow", MineApi::flow);
        s.on("mobile", "User", "account_take", MineApi::take);
        s.on("mobile", "User", "account_pay", MineApi::purchases);
        s.on("mobile", "User", "getMyMsgLogCount", MineApi::unreadCount);
        s.on("mobile", "User", "myMessage", MineApi::messages);
        s.on("mobile", "User", "setMessageRead", MineApi::setRead);
        s.on("mobile", "User", "setMessageAllRead", MineApi::setAllRead);
        s.on("mobile", "Video", "GetMyVideo", MineApi::myCourses);
        s.on("mobile", "Home", "getcollectvideolist", MineApi::collectedCourses);
        s.on("mobile", "Home", "getcollectteacherlist", MineApi::collectedExperts);
        s.on("mobile", "Home", "getreviewlist", MineApi::myRatings);
        s.on("mobile", "Home", "getReviewAboutUsList", MineApi::myReplies);
        s.on("mobile", "Wenda", "getWendaAboutUsList", MineApi::wendaAboutMe);
        s.on("mobile", "Wenda", "getWendaAtUsList", MineApi::wendaAtMe);
    }

    // ---------------------------------------------------------------- shared helpers

    /** Login needed, for endpoints whose entity reads datas as a list. */
    static Reply needLoginList() {
        Reply r = Reply.failList("请先登录");
        r.body.addProperty("code", 404);
        return r;
    }

    /** Unix seconds as text in the given pattern (the text itself when it is not a number). */
    static String time(String unix, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(Long.parseLong(unix) * 1000));
        } catch (NumberFormatException e) {
            return unix;
        }
    }

    static String strtime(String unix) {
        return time(unix, "yyyy-MM-dd HH:mm");
    }

    static long num(String text) {
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static double money(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static String uname(Store st, String uid) {
        return s(st.find("users", "uid", uid), "uname");
    }

    /** The badge text the app compares: 专家 for experts, 班主任 for head teachers, "" otherwise. */
    static String shenfen(Store st, String uid) {
        String identity = s(st.find("users", "uid", uid), "identity");
        return "1".equals(identity) ? "专家" : "2".equals(identity) ? "班主任" : "";
    }

    /** The teachers row id of an expert user, or "". */
    static String teacherId(Store st, String uid) {
        return s(st.find("teachers", "uid", uid), "id");
    }

    /** A copy of the rows, newest first by the time field (then by highest id). */
    static List<JsonObject> newest(List<JsonObject> rows, String timeField, String idField) {
        List<JsonObject> out = new ArrayList<>(rows);
        out.sort(Comparator.comparingLong((JsonObject o) -> num(s(o, timeField)))
                .thenComparingLong(o -> num(s(o, idField))).reversed());
        return out;
    }

    static String cut(String text, int max) {
        return text.length() > max ? text.substring(0, max) + "…" : text;
    }

    static String stripHtml(String html) {
        return html.replaceAll("<[^>]*>", "").replace("&nbsp;", " ").trim();
    }

    /** Stores a message for a user (skipped for himself or nobody). */
    static void notify(Store st, String uid, String type, String info, String appId, String appType) {
        if (uid.isEmpty() || "0".equals(uid)) {
            return;
        }
        JsonObject m = new JsonObject();
        m.addProperty("uid", uid);
        m.addProperty("type", type);
        m.addProperty("title", "");
        m.addProperty("info", info);
        m.addProperty("addtime", String.valueOf(Store.now()));
        m.addProperty("status", "0");
        m.addProperty("app_id", appId);
        m.addProperty("app_type", appType);
        st.insert("messages", "id", m);
    }

    // ---------------------------------------------------------------- points

    /** A user's points: the sum of his credit_log rows. */
    static long credits(Store store, String uid) {
        long sum = 0;
        for (JsonObject row : store.where("credit_log", "uid", uid)) {
            sum += num(s(row, "score"));
        }
        return sum;
    }

    /** Adds (or, with a negative score, spends) points and logs why. */
    static JsonObject addCredit(Store store, String uid, long score, String info) {
        JsonObject row = new JsonObject();
        row.addProperty("uid", uid);
        row.addProperty("score", String.valueOf(score));
        row.addProperty("info", info);
        row.addProperty("type", score < 0 ? "0" : "1");
        row.addProperty("ctime", String.valueOf(Store.now()));
        return store.insert("credit_log", "id", row);
    }

    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    private static boolean checkedToday(Req r) {
        for (JsonObject c : r.store.where("checkins", "uid", r.uid())) {
            if (s(c, "day").equals(today())) {
                return true;
            }
        }
        return false;
    }

    static Reply isCheck(Req r) {
        if (r.uid().isEmpty()) {
            return Reply.needLogin();
        }
        JsonObject d = new JsonObject();
        d.addProperty("ischeck", checkedToday(r));
        return Reply.ok(d);
    }

    static Reply checkIn(Req r) {
        if (r.uid().isEmpty()) {
            return Reply.needLogin();
        }
        if (checkedToday(r)) {
            return Reply.fail("今天已经签到过了，明天再来吧");
        }
        JsonObject rule = r.store.find("credit_rules", "action", "checkin");
        long score = num(s(rule, "score"));
        JsonObject c = new JsonObject();
        c.addProperty("uid", r.uid());
        c.addProperty("day", today());
        c.addProperty("ctime", String.valueOf(Store.now()));
        r.store.insert("checkins", "id", c);
        addCredit(r.store, r.uid(), score, s(rule, "info"));
        JsonObject d = new JsonObject();
        d.addProperty("info", "积分+");
        d.addProperty("score", String.valueOf(score));
        return Reply.ok("签到成功", d);
    }

    static Reply credit(Req r) {
        if (r.uid().isEmpty()) {
            return Reply.needLogin();
        }
        JsonObject d = new JsonObject();
        d.addProperty("score", String.valueOf(credits(r.store, r.uid())));
        return Reply.ok(d);
    }

    static Reply creditLog(Req r) {
        if (r.uid().isEmpty()) {
            return needLoginList();
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : newest(r.store.where("credit_log", "uid", r.uid()), "ctime", "id")) {
            rows.add(Store.pick(o, "id", "uid", "score", "info", "type", "ctime"));
        }
        return Reply.page(r, rows);
    }

    // ---------------------------------------------------------------- an expert's money

    /** {income (分成收入), frozen in (冻结), unfrozen (解冻), paid out (冻结扣除)} */
    private static double[] sums(Store st, String uid) {
        double[] t = new double[4];
        for (JsonObject f : st.where("flows", "uid", uid)) {
            String type = s(f, "type");
            int k = "分成收入".equals(type) ? 0 : "冻结".equals(type) ? 1 : "解冻".equals(type) ? 2 : "冻结扣除".equals(type) ? 3 : -1;
            if (k >= 0) {
                t[k] += money(s(f, "num"));
            }
        }
        return t;
    }

    private static String yuan(double v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }

    static Reply learncoin(Req r) {
        if (r.uid().isEmpty()) {
            return Reply.needLogin();
        }
        double[] t = sums(r.store, r.uid());
        JsonObject d = new JsonObject();
        d.addProperty("balance", yuan(t[0] - t[1] + t[2]));
        d.addProperty("frozen", yuan(t[1] - t[2] - t[3]));
        d.addProperty("sum_num", yuan(t[0]));
        return Reply.ok(d);
    }

    static Reply flow(Req r) {
        if (r.uid().isEmpty()) {
            return needLoginList();
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject f : newest(r.store.where("flows", "uid", r.uid()), "ctime", "id")) {
            JsonObject o = Store.pick(f, "id", "type", "num", "note");
            o.addProperty("ctime", strtime(s(f, "ctime")));
            rows.add(o);
        }
        return Reply.page(r, rows);
    }

    /** Withdraws to the bank card set with Teacher/card: the amount leaves the balance and waits frozen. */
    static Reply take(Req r) {
        if (r.uid().isEmpty()) {
            return Reply.needLogin();
        }
        JsonObject card = r.store.find("bank_cards", "uid", r.uid());
        if (card == null || s(card, "account").isEmpty()) {
            return Reply.fail("请先设置提现银行卡");
        }
        double amount = money(r.p("num"));
        double[] t = sums(r.store, r.uid());
        if (amount <= 0) {
            return Reply.fail("请输入正确的提现金额");
        }
        if (amount > t[0] - t[1] + t[2] + 0.000001) {
            return Reply.fail("提现金额不能大于可提现余额");
        }
        String account = s(card, "account");
        JsonObject f = new JsonObject();
        f.addProperty("uid", r.uid());
        f.addProperty("type", "冻结");
        f.addProperty("num", yuan(amount));
        f.addProperty("note", "提现至" + s(card, "accounttype") + " 尾号" + account.substring(Math.max(0, account.length() - 4)));
        f.addProperty("ctime", String.valueOf(Store.now()));
        r.store.insert("flows", "id", f);
        return Reply.msg("提现申请已提交，请等待处理");
    }

    // ---------------------------------------------------------------- purchases, courses, favourites

    private static List<JsonObject> paidOrders(Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : r.store.where("orders", "uid", r.uid())) {
            if ("1".equals(s(o, "status"))) {
                out.add(o);
            }
        }
        return newest(out, "paytime", "ctime");
    }

    /** What the user paid, in money and points, for each course bought. */
    static Reply purchases(Req r) {
        if (r.uid().isEmpty()) {
            return needLoginList();
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : paidOrders(r)) {
            JsonObject row = new JsonObject();
            row.addProperty("id", s(o, "order_no"));
            row.addProperty("ctime", s(o, "paytime").isEmpty() ? s(o, "ctime") : s(o, "paytime"));
            row.addProperty("price", s(o, "money"));
            row.addProperty("score", s(o, "score").isEmpty() ? "0" : s(o, "score"));
            row.addProperty("video_title", s(r.store.find("videos", "id", s(o, "video_id")), "video_title"));
            rows.add(row);
        }
        return Reply.page(r, rows);
    }

    /** Courses the user bought or has watched, latest first, with how far he got. */
    static Reply myCourses(Req r) {
        if (r.uid().isEmpty()) {
            return needLoginList();
        }
        Map<String, Long> latest = new LinkedHashMap<>();
        for (JsonObject p : r.store.where("video_percent", "uid", r.uid())) {
            latest.merge(s(p, "video_id"), num(s(p, "utime")), Math::max);
        }
        for (JsonObject o : paidOrders(r)) {
            latest.merge(s(o, "video_id"), num(s(o, "paytime").isEmpty() ? s(o, "ctime") : s(o, "paytime")), Math::max);
        }
        List<Map.Entry<String, Long>> order = new ArrayList<>(latest.entrySet());
        order.sort(Map.Entry.<String, Long>comparingByValue().reversed());
        List<JsonObject> rows = new ArrayList<>();
        for (Map.Entry<String, Long> e : order) {
            JsonObject video = r.store.find("videos", "id", e.getKey());
            if (video == null) {
                continue;
            }
            JsonObject row = CourseApi.courseRow(r, video);
            String percent = "0";
            for (JsonObject p : r.store.where("video_percent", "uid", r.uid())) {
                if (s(p, "video_id").equals(e.getKey())) {
                    percent = s(p, "percent");
                }
            }
            row.addProperty("percent", percent);
            rows.add(row);
        }
        return Reply.page(r, rows);
    }

    private static List<JsonObject> collects(Req r, String sctype) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : r.store.where("collects", "uid", r.uid())) {
            if (sctype.equals(s(c, "sctype"))) {
                out.add(c);
            }
        }
        return newest(out, "ctime", "id");
    }

    static Reply collectedCourses(Req r) {
        if (r.uid().isEmpty()) {
            return needLoginList();
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : collects(r, "2")) {
            JsonObject video = r.store.find("videos", "id", s(c, "source_id"));
            if (video != null) {
                rows.add(CourseApi.courseRow(r, video));
            }
        }
        return Reply.page(r, rows);
    }

    static Reply collectedExperts(Req r) {
        if (r.uid().isEmpty()) {
            return needLoginList();
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : collects(r, "6")) {
            JsonObject teacher = r.store.find("teachers", "id", s(c, "source_id"));
            if (teacher != null) {
                rows.add(HomeApi.expertRow(r.store, teacher));
            }
        }
        return Reply.page(r, rows);
    }

    // ---------------------------------------------------------------- my comments

    /** My ratings of courses and experts, with the course or expert card and its average stars. */
    static Reply myRatings(Req r) {
        if (r.uid().isEmpty()) {
            return needLoginList();
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject v : newest(r.store.where("reviews", "uid", r.uid()), "ctime", "id")) {
            if (!"0".equals(s(v, "parent_id"))) {
                continue;
            }
            String kztype = s(v, "kztype");
            JsonObject row = new JsonObject();
            row.addProperty("id", s(v, "id"));
            row.addProperty("star", s(v, "score"));
            row.addProperty("review_description", s(v, "content"));
            row.addProperty("type", kztype);
            row.addProperty("oid", s(v, "kzid"));
            row.addProperty("review_vote_count", String.valueOf(r.store.where("review_votes", "review_id", s(v, "id")).size()));
            row.addProperty("avg_star", CourseApi.star(r.store, kztype, s(v, "kzid")));
            if ("1".equals(kztype)) {
                JsonObject video = r.store.find("videos", "id", s(v, "kzid"));
                row.addProperty("title", s(video, "video_title"));
                row.addProperty("imageurl", s(video, "imageurl"));
                row.addProperty("hot", s(video, "hot"));
                row.addProperty("teacher_name", s(r.store.find("teachers", "id", s(video, "teacher_id")), "name"));
            } else {
                JsonObject teacher = r.store.find("teachers", "id", s(v, "kzid"));
                row.addProperty("teacher_name", s(teacher, "name"));
                row.addProperty("src", s(teacher, "src"));
                row.addProperty("inro", stripHtml(s(teacher, "inro")));
            }
            rows.add(row);
        }
        return Reply.page(r, rows);
    }

    /** Replies I wrote to comments, and replies others wrote to mine. */
    static Reply myReplies(Req r) {
        if (r.uid().isEmpty()) {
            return needLoginList();
        }
        String me = r.uid();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject v : newest(r.store.table("reviews"), "ctime", "id")) {
            boolean mine = me.equals(s(v, "uid"));
            if ("0".equals(s(v, "parent_id")) || !(mine || me.equals(s(v, "reply_uid")))) {
                continue;
            }
            JsonObject answered = r.store.find("reviews", "id", s(v, "pid"));
            JsonObject row = new JsonObject();
            row.addProperty("review_uname", uname(r.store, s(v, "uid")));
            row.addProperty("info", mine ? "我回复了" : "回复了我");
            row.addProperty("review_description", s(v, "content"));
            row.addProperty("ctime", s(v, "ctime"));
            row.addProperty("strtime", strtime(s(v, "ctime")));
            row.addProperty("type", s(v, "kztype"));
            row.addProperty("oid", s(v, "kzid"));
            row.addProperty("parent_id", s(v, "parent_id"));
            row.addProperty("parent_uname", uname(r.store, s(answered, "uid")));
            row.addProperty("parent_description", s(answered, "content"));
            rows.add(row);
        }
        return Reply.page(r, rows);
    }

    // ---------------------------------------------------------------- Q&A about me

    /** Answers and replies I wrote, and those others wrote to my questions and answers. */
    static Reply wendaAboutMe(Req r) {
        if (r.uid().isEmpty()) {
            return needLoginList();
        }
        String me = r.uid();
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject rep : newest(r.store.table("wenda_replies"), "ctime", "id")) {
            JsonObject q = r.store.find("wenda", "id", s(rep, "wid"));
            if (q == null) {
                continue;
            }
            boolean answer = "0".equals(s(rep, "parent_id"));
            boolean mine = me.equals(s(rep, "uid"));
            boolean toMe = !mine && (answer ? me.equals(s(q, "uid")) : me.equals(s(rep, "to_uid")));
            if (!mine && !toMe) {
                continue;
            }
            // what the row answered: the question for an answer, else the answer or reply it was written to
            String about = s(q, "content");
            if (!answer) {
                about = s(r.store.find("wenda_replies", "id", s(rep, "reply_to")), "description");
            }
            JsonObject row = new JsonObject();
            row.addProperty("info", about);
            row.addProperty("strtime", strtime(s(rep, "ctime")));
            row.addProperty("type", s(q, "typeid"));
            row.addProperty("reply_description", s(rep, "description"));
            row.addProperty("reply_uname", uname(r.store, s(rep, "uid")));
            row.addProperty("to_comment", s(rep, "description"));
            row.addProperty("to_comment_id", answer ? "0" : s(rep, "parent_id"));
            row.addProperty("tishi", mine ? "我回复了" : "回复了我");
            row.addProperty("app_id", s(q, "id"));
            rows.add(row);
        }
        return Reply.page(r, rows);
    }

    /** Questions put to me (an expert) or that I was invited to answer. */
    static Reply wendaAtMe(Req r) {
        if (r.uid().isEmpty()) {
            return needLoginList();
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject q : newest(r.store.where("wenda", "at_user", r.uid()), "ctime", "id")) {
            JsonObject row = new JsonObject();
            row.addProperty("id", s(q, "id"));
            row.addProperty("parent_uname", uname(r.store, s(q, "uid")));
            row.addProperty("type", s(q, "typeid"));
            row.addProperty("tishi", "1".equals(s(q, "typeid")) ? "向您提问" : "邀请您回答");
            row.addProperty("wd_description", s(q, "content"));
            row.addProperty("ctime", s(q, "ctime"));
            row.addProperty("strtime", strtime(s(q, "ctime")));
            rows.add(row);
        }
        return Reply.page(r, rows);
    }

    // ---------------------------------------------------------------- messages

    static Reply unreadCount(Req r) {
        if (r.uid().isEmpty()) {
            return Reply.needLogin();
        }
        int n = 0;
        for (JsonObject m : r.store.where("messages", "uid", r.uid())) {
            if (!"1".equals(s(m, "status"))) {
                n++;
            }
        }
        JsonObject d = new JsonObject();
        d.addProperty("counts", String.valueOf(n));
        return Reply.ok(d);
    }

    static Reply messages(Req r) {
        if (r.uid().isEmpty()) {
            return needLoginList();
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject m : newest(r.store.where("messages", "uid", r.uid()), "addtime", "id")) {
            rows.add(Store.pick(m, "id", "app_id", "app_type", "title", "info", "type", "addtime", "status"));
        }
        return Reply.page(r, rows);
    }

    static Reply setRead(Req r) {
        if (r.uid().isEmpty()) {
            return Reply.needLogin();
        }
        JsonObject m = r.store.find("messages", "id", r.p("id"));
        if (m == null || !r.uid().equals(s(m, "uid"))) {
            return Reply.fail("消息不存在");
        }
        m.addProperty("status", "1");
        return Reply.msg("已设为已读");
    }

    static Reply setAllRead(Req r) {
        if (r.uid().isEmpty()) {
            return Reply.needLogin();
        }
        for (JsonObject m : r.store.where("messages", "uid", r.uid())) {
            m.addProperty("status", "1");
        }
        return Reply.msg("已全部设为已读");
    }
}
