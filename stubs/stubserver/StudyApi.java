/* Stand-in for the app's server: homework quizzes (papers) and buying a course (orders, points, the pay SDKs' order data and
 * the payment notice the pay service sends back). */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Handles quiz and course-purchase requests, each registered with the server under a mobile module
 * and action name. Quizzes are shown to a user when they are set for everyone or for a class the
 * user heads or has a child in, and a finished quiz is a row in paper_results. Buying writes an
 * order, then answers with order data for the chosen pay SDK. markPaid settles an order: it spends
 * the points, books the teacher's share, and messages the buyer. markPaid runs at once when the
 * order costs nothing, and otherwise when payNotify reports the order paid.
 */
final class StudyApi {
    private StudyApi() {
    }

    static void register(StubServer s) {
        s.on("mobile", "Homework", "homework", StudyApi::homework);
        s.on("mobile", "Homework", "dohomework", StudyApi::doHomework);
        s.on("mobile", "Homework", "homeworkList", StudyApi::homeworkList);
        s.on("mobile", "Video", "buyOperating", StudyApi::buy);
        // not called by the app: the pay service's notice that an order was paid (see the order data below)
        s.on("mobile", "Pay", "notify", StudyApi::payNotify);
    }

    // ---- homework ----

    /** The classes a user belongs to: his children's classes (ClassApi's pupils) and the classes he heads. */
    static List<String> classIds(Req r) {
        List<String> ids = new ArrayList<>();
        for (JsonObject s : r.store.where("students", "parent_uid", r.uid())) {
            ids.add(Store.s(s, "group_id"));
        }
        for (JsonObject c : r.store.where("classes", "bzr_uid", r.uid())) {
            ids.add(Store.s(c, "id"));
        }
        return ids;
    }

    /** Papers meant for the user: those for everyone (class_id "") and those set for his classes. */
    static List<JsonObject> papersFor(Req r) {
        List<String> classes = classIds(r);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : r.store.table("papers")) {
            String c = Store.s(p, "class_id");
            if (c.isEmpty() || classes.contains(c)) {
                out.add(p);
            }
        }
        return out;
    }

    static JsonObject result(Req r, String paperId) {
        for (JsonObject o : r.store.where("paper_results", "uid", r.uid())) {
            if (Store.s(o, "paper_id").equals(paperId)) {
                return o;
            }
        }
        return null;
    }

    /** The quiz of a course (WentiListEntity); question_list is empty when the course has none for this user. */
    static Reply homework(Req r) {
        if (r.uid().isEmpty()) {
            return Reply.needLogin();
        }
        JsonObject paper = null;
        for (JsonObject p : papersFor(r)) {
            if (Store.s(p, "video_id").equals(r.p("video_id")) && (paper == null || !Store.s(p, "class_id").isEmpty())) {
                paper = p;
            }
        }
        JsonObject o = new JsonObject();
        if (paper == null) {
            o.add("question_list", new JsonArray());
            return Reply.ok(o);
        }
        o = Store.pick(paper, "paper_id", "paper_name", "pass_point", "question_list");
        int score = 0;
        if (result(r, Store.s(paper, "paper_id")) != null) {
            for (JsonElement q : paper.getAsJsonArray("question_list")) {
                score += (int) CourseApi.num(q.getAsJsonObject(), "question_point");
            }
        }
        o.addProperty("score", String.valueOf(score));
        return Reply.ok(o);
    }

    /** Records that the user finished a paper (the app grades locally and sends only full marks, status 1). */
    static Reply doHomework(Req r) {
        if (r.uid().isEmpty()) {
            return Reply.needLogin();
        }
        JsonObject paper = r.store.find("papers", "paper_id", r.p("paper_id"));
        if (paper == null) {
            return Reply.fail("作业不存在");
        }
        if (!r.p("user_exam_status").equals("1")) {
            return Reply.fail("作业未完成，请重新答题");
        }
        if (!Store.s(paper, "paper_status").equals("有效")) {
            return Reply.fail("该作业已失效");
        }
        if (result(r, Store.s(paper, "paper_id")) != null) {
            return Reply.msg("您已完成过该作业");
        }
        JsonObject row = new JsonObject();
        row.addProperty("uid", r.uid());
        row.addProperty("paper_id", Store.s(paper, "paper_id"));
        row.addProperty("user_exam_status", "1");
        row.addProperty("ctime", String.valueOf(Store.now()));
        r.store.insert("paper_results", "id", row);
        return Reply.msg("答题完成，作业已提交!");
    }

    /** The user's papers still to do (exam_status 0) or done (1), newest first. */
    static Reply homeworkList(Req r) {
        if (r.uid().isEmpty()) {
            return Reply.failList("请先登录");
        }
        boolean done = r.p("exam_status").equals("1");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : papersFor(r)) {
            if ((result(r, Store.s(p, "paper_id")) != null) == done) {
                rows.add(p);
            }
        }
        rows.sort(Comparator.comparingLong((JsonObject p) -> CourseApi.num(p, "ctime")).reversed());
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : rows) {
            JsonObject o = Store.pick(p, "paper_id", "video_id", "paper_name", "paper_describe", "pass_point", "paper_status", "from");
            o.addProperty("paper_insert_date", CourseApi.date(Store.s(p, "ctime"), "yyyy-MM-dd"));
            o.addProperty("pass_status", done ? "已完成" : "未完成");
            out.add(o);
        }
        return Reply.page(r, out);
    }

    // ---- buying a course ----

    static String md5(String text) throws Exception {
        byte[] d = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032X", new BigInteger(1, d));
    }

    static String round2(double v) {
        return String.valueOf(Math.round(v * 100) / 100.0);
    }

    /** Makes an order for the course (id) at its price, less the points' worth when score is sent (the points are spent
     * when it is paid), and answers what the chosen SDK needs: WeChat's PayReq fields (paytype wxpay) or Alipay's order string. */
    static Reply buy(Req r) throws Exception {
        JsonObject u = r.user();
        if (u == null) {
            return Reply.needLogin();
        }
        if (r.has("uid") && !r.p("uid").equals(r.uid())) {
            return Reply.fail("用户信息不符，请重新登录");
        }
        JsonObject v = r.store.find("videos", "id", r.p("id"));
        if (v == null) {
            return Reply.fail("课程不存在");
        }
        String paytype = r.p("paytype");
        if (!paytype.equals("wxpay") && !paytype.equals("alipay")) {
            return Reply.fail("请选择支付方式");
        }
        if (CourseApi.isFree(v)) {
            return Reply.fail("免费课程无需购买");
        }
        if (CourseApi.isBought(r.store, r.uid(), Store.s(v, "id"))) {
            return Reply.fail("您已购买过该课程");
        }
        int score = r.intParam("score", 0);
        if (score != 0 && score != (int) CourseApi.num(v, "score")) {
            return Reply.fail("积分抵扣数额错误");
        }
        if (score > 0 && MineApi.credits(r.store, r.uid()) < score) {
            return Reply.fail("积分不足");
        }
        double price = CourseApi.money(Store.s(v, "price"));
        double money = Math.max(0, price - (score > 0 ? CourseApi.money(Store.s(v, "score_money")) : 0));
        JsonObject order = new JsonObject();
        order.addProperty("uid", r.uid());
        order.addProperty("video_id", Store.s(v, "id"));
        order.addProperty("paytype", paytype);
        order.addProperty("price", Store.s(v, "price"));
        order.addProperty("score", String.valueOf(score));
        order.addProperty("money", round2(money));
        order.addProperty("status", "0");
        order.addProperty("ctime", String.valueOf(Store.now()));
        r.store.insert("orders", "order_no", order);
        String no = Store.s(order, "order_no");
        String subject = "购买课程《" + Store.s(v, "video_title") + "》";
        r.server.log("order " + no + ": uid " + r.uid() + " course " + Store.s(v, "id") + " " + paytype + " " + round2(money)
                + " yuan, " + score + " points");
        if (money <= 0) {
            markPaid(r, order);
        }
        return Reply.ok(payData(r, order, subject));
    }

    /** The order data for the chosen SDK (PayResultEntity). */
    static JsonObject payData(Req r, JsonObject order, String subject) throws Exception {
        JsonObject sys = HomeApi.system(r.store);
        String no = Store.s(order, "order_no");
        JsonObject o = new JsonObject();
        o.addProperty("type", Store.s(order, "paytype"));
        o.addProperty("fee", Store.s(order, "money"));
        o.addProperty("pay_order_no", no);
        o.addProperty("subject", subject);
        String notify = Store.s(sys, "pay_notify_url");
        if (Store.s(order, "paytype").equals("alipay")) {
            Map<String, String> f = new TreeMap<>();
            f.put("app_id", Store.s(sys, "alipay_app_id"));
            f.put("method", "alipay.trade.app.pay");
            f.put("charset", "utf-8");
            f.put("sign_type", "RSA2");
            f.put("timestamp", CourseApi.date(String.valueOf(Store.now()), "yyyy-MM-dd HH:mm:ss"));
            f.put("version", "1.0");
            f.put("notify_url", notify);
            f.put("biz_content", "{\"out_trade_no\":\"" + no + "\",\"total_amount\":\"" + Store.s(order, "money")
                    + "\",\"subject\":\"" + subject + "\",\"product_code\":\"QUICK_MSECURITY_PAY\"}");
            StringBuilder plain = new StringBuilder();
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> e : f.entrySet()) {
                plain.append(plain.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
                sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
            // The sign is an uppercase MD5 hex of the sorted, unencoded fields. With sign_type
            // RSA2, Alipay expects an RSA-SHA256 signature made with the app's private key, so the
            // Alipay SDK will not accept this order string as a real payment.
            sb.append("&sign=").append(URLEncoder.encode(md5(plain.toString()), "UTF-8"));
            o.addProperty("order_string", sb.toString());
        } else {
            Map<String, String> f = new TreeMap<>();
            f.put("appid", Store.s(sys, "wx_appid"));
            f.put("partnerid", Store.s(sys, "wx_partnerid"));
            // WeChat Pay issues a real prepayid from its unified order API. This stub makes one
            // locally from "wx" and the order number, and payNotify strips that prefix to find the
            // order again.
            f.put("prepayid", "wx" + no);
            f.put("package", "Sign=WXPay");
            f.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
            f.put("timestamp", String.valueOf(Store.now()));
            StringBuilder plain = new StringBuilder();
            for (Map.Entry<String, String> e : f.entrySet()) {
                plain.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
            plain.append("key=").append(Store.s(sys, "wx_key"));
            for (String k : new String[]{"appid", "partnerid", "prepayid", "noncestr", "timestamp"}) {
                o.addProperty(k, f.get(k));
            }
            o.addProperty("sign", md5(plain.toString()));
            o.addProperty("return_code", "0");
            o.addProperty("notify_url", notify);
        }
        return o;
    }

    /** An order is paid: the course is bought, the points offered are spent, the expert gets his share,
     * the user a message. */
    static void markPaid(Req r, JsonObject order) {
        order.addProperty("status", "1");
        order.addProperty("paytime", String.valueOf(Store.now()));
        JsonObject v = r.store.find("videos", "id", Store.s(order, "video_id"));
        int score = (int) CourseApi.num(order, "score");
        if (score > 0) {
            MineApi.addCredit(r.store, Store.s(order, "uid"), -score, "购买课程《" + Store.s(v, "video_title") + "》积分抵扣");
        }
        JsonObject t = r.store.find("teachers", "id", Store.s(v, "teacher_id"));
        double share = CourseApi.money(Store.s(HomeApi.system(r.store), "teacher_share"));
        double amount = CourseApi.money(Store.s(order, "money")) * share;
        if (t != null && amount > 0) {
            JsonObject f = new JsonObject();
            f.addProperty("uid", Store.s(t, "uid"));
            f.addProperty("type", "分成收入");
            f.addProperty("num", round2(amount));
            f.addProperty("note", Store.s(v, "video_title"));
            f.addProperty("ctime", String.valueOf(Store.now()));
            r.store.insert("flows", "id", f);
        }
        JsonObject m = new JsonObject();
        m.addProperty("uid", Store.s(order, "uid"));
        m.addProperty("type", "kecheng");
        m.addProperty("title", "购买成功");
        m.addProperty("info", "您已成功购买课程《" + Store.s(v, "video_title") + "》");
        m.addProperty("addtime", String.valueOf(Store.now()));
        m.addProperty("status", "0");
        m.addProperty("app_id", Store.s(v, "id"));
        m.addProperty("app_type", "");
        r.store.insert("messages", "id", m);
        r.server.log("order " + Store.s(order, "order_no") + " paid");
    }

    /** The pay service's notice: out_trade_no (Alipay) or prepayid (WeChat, "wx" + order number) has been paid. */
    static Reply payNotify(Req r) {
        // A real Alipay or WeChat Pay notice is signed and carries the trade status, and WeChat
        // sends it as XML keyed by out_trade_no. This stub checks no signature or status and marks
        // any known unpaid order as paid.
        String no = r.has("out_trade_no") ? r.p("out_trade_no") : r.p("prepayid").replaceFirst("^wx", "");
        JsonObject order = r.store.find("orders", "order_no", no);
        if (order == null) {
            return Reply.fail("订单不存在");
        }
        if (!Store.s(order, "status").equals("1")) {
            markPaid(r, order);
        }
        return Reply.msg("success");
    }
}
