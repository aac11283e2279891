/* Stand-in for the app's server: the experts' endpoints (the expert list and profile) and the Q&A (questions in the
 * parents' community, a class or to an expert; their threads, replies and likes). */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import static stubserver.Store.s;

final class ExpertApi {
    private ExpertApi() {
    }

    static void register(StubServer s) {
        s.on("mobile", "Teacher", "getList", ExpertApi::teacherList);
        s.on("mobile", "Teacher", "view", ExpertApi::teacherView);
        s.on("mobile", "Wenda", "getwenda", ExpertApi::questions);
        s.on("wenda", "Index", "doAddWenda", ExpertApi::ask);
        s.on("wenda", "Index", "atUserList", ExpertApi::inviteList);
        s.on("wenda", "Index", "detail", ExpertApi::thread);
        s.on("wenda", "Index", "doWendaComment", ExpertApi::answer);
        s.on("wenda", "Index", "doSonComment", ExpertApi::replyToAnswer);
        s.on("wenda", "Index", "doSonComms", ExpertApi::replyToReply);
        // app names match without regard to case, so this also serves app=Wenda
        s.on("wenda", "index", "doWendaCommentZan", ExpertApi::like);
    }

    // ---------------------------------------------------------------- experts

    /** The category id itself and its children, or null for "all" ("" or "0"). */
    private static Set<String> withChildren(Store st, String table, String idField, String id) {
        if (id.isEmpty() || "0".equals(id)) {
            return null;
        }
        Set<String> ids = new HashSet<>();
        ids.add(id);
        for (JsonObject c : st.where(table, "pid", id)) {
            ids.add(s(c, idField));
        }
        return ids;
    }

    private static List<String> categoryIds(JsonObject teacher) {
        List<String> out = new ArrayList<>();
        JsonElement e = teacher.get("category_ids");
        if (e != null && e.isJsonPrimitive()) {
            e = new JsonParser().parse(e.getAsString());
        }
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                out.add(x.getAsString());
            }
        }
        return out;
    }

    /** Experts of a category (a parent takes in its children), hottest or latest first. */
    static Reply teacherList(Req r) {
        Set<String> cats = withChildren(r.store, "video_category", "zy_video_category_id", r.p("video_category"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject t : r.store.table("teachers")) {
            if (cats == null || !Collections.disjoint(cats, categoryIds(t))) {
                found.add(t);
            }
        }
        if ("hot".equals(r.p("order"))) {
            found.sort(Comparator.comparingLong((JsonObject t) -> hot(r.store, t)).reversed());
        } else {
            found = MineApi.newest(found, "ctime", "id");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject t : found) {
            rows.add(HomeApi.expertRow(r.store, t));
        }
        return Reply.page(r, rows);
    }

    /** An expert's popularity: his hot field, else the views of his courses. */
    private static long hot(Store st, JsonObject teacher) {
        if (!s(teacher, "hot").isEmpty()) {
            return MineApi.num(s(teacher, "hot"));
        }
        long sum = 0;
        for (JsonObject v : st.where("videos", "teacher_id", s(teacher, "id"))) {
            sum += MineApi.num(s(v, "hot"));
        }
        return sum;
    }

    /** One expert's profile, with his stars and whether the user keeps him in his favourites. */
    static Reply teacherView(Req r) {
        JsonObject t = r.store.find("teachers", "id", r.p("id"));
        if (t == null) {
            return Reply.fail("专家不存在");
        }
        JsonObject d = Store.pick(t, "id", "uid", "name", "src", "inro", "label");
        d.addProperty("star", CourseApi.star(r.store, "3", s(t, "id")));
        boolean fav = false;
        for (JsonObject c : r.store.where("collects", "uid", r.uid())) {
            fav |= "6".equals(s(c, "sctype")) && s(t, "id").equals(s(c, "source_id"));
        }
        d.addProperty("is_fav", fav ? "1" : "0");
        JsonArray cats = new JsonArray();
        for (String title : CourseApi.categoryTitles(r.store, t)) {
            cats.add(title);
        }
        d.add("video_category", cats);
        return Reply.ok(d);
    }

    // ---------------------------------------------------------------- questions

    /** Failure of a call whose caller toasts the top-level error field. */
    private static Reply failMsg(String msg) {
        return Reply.fail(msg).put("error", msg);
    }

    private static List<JsonObject> replies(Store st, String wid) {
        return st.where("wenda_replies", "wid", wid);
    }

    private static JsonObject questionRow(Store st, JsonObject q) {
        JsonObject u = st.find("users", "uid", s(q, "uid"));
        JsonObject o = new JsonObject();
        o.addProperty("id", s(q, "id"));
        o.addProperty("uid", s(q, "uid"));
        o.addProperty("username", s(u, "uname"));
        o.addProperty("src", s(u, "src"));
        o.addProperty("username_teacher_id", MineApi.teacherId(st, s(q, "uid")));
        o.addProperty("group_name", s(st.find("wenda_category", "id", s(q, "group_id")), "title"));
        o.addProperty("ctime", s(q, "ctime"));
        o.addProperty("wd_description", s(q, "content"));
        return o;
    }

    /** The answer a list row shows: the first by an expert or head teacher, else the latest. */
    private static JsonObject shownAnswer(Store st, String wid) {
        List<JsonObject> answers = new ArrayList<>();
        for (JsonObject a : MineApi.newest(replies(st, wid), "ctime", "id")) {
            if ("0".equals(s(a, "parent_id"))) {
                answers.add(0, a);
            }
        }
        for (JsonObject a : answers) {
            if (!MineApi.shenfen(st, s(a, "uid")).isEmpty()) {
                return a;
            }
        }
        return answers.isEmpty() ? null : answers.get(answers.size() - 1);
    }

    /** Questions of one kind (typeid 1 an expert's, 2 a class's, 3 the community's), by category, latest or hottest. */
    static Reply questions(Req r) {
        String typeid = r.p("typeid");
        Set<String> cats = withChildren(r.store, "wenda_category", "id", r.p("group_id"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject q : r.store.where("wenda", "typeid", typeid)) {
            boolean ok = cats == null || cats.contains(s(q, "group_id"));
            ok &= !"1".equals(typeid) || !r.has("teacher_id") || r.p("teacher_id").equals(s(q, "teacher_id"));
            ok &= !"2".equals(typeid) || r.p("class_id").equals(s(q, "class_id"));
            if (ok) {
                found.add(q);
            }
        }
        found = MineApi.newest(found, "ctime", "id");
        if ("hot".equals(r.p("order"))) {
            found.sort(Comparator.comparingInt((JsonObject q) -> replies(r.store, s(q, "id")).size()).reversed());
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject q : found) {
            JsonObject o = questionRow(r.store, q);
            o.addProperty("wd_comment_count", String.valueOf(replies(r.store, s(q, "id")).size()));
            JsonObject a = shownAnswer(r.store, s(q, "id"));
            o.addProperty("huida_username", a == null ? "" : MineApi.uname(r.store, s(a, "uid")));
            o.addProperty("huida_shenfen", a == null ? "" : MineApi.shenfen(r.store, s(a, "uid")));
            o.addProperty("huida_neirong", a == null ? "" : s(a, "description"));
            rows.add(o);
        }
        return Reply.page(r, rows);
    }

    /** Whether a class's members may ask there: its head teacher and the parents of its pupils. */
    static boolean inClass(Store st, String classId, String uid) {
        if (uid.equals(s(st.find("classes", "id", classId), "bzr_uid"))) {
            return true;
        }
        for (JsonObject kid : st.where("students", "group_id", classId)) {
            if (uid.equals(s(kid, "parent_uid"))) {
                return true;
            }
        }
        return false;
    }

    /** Posts a question to the community (optionally inviting an expert), a class, or one expert. */
    static Reply ask(Req r) {
        if (r.uid().isEmpty()) {
            return Reply.needLogin();
        }
        String typeid = r.p("typeid");
        if (!"1".equals(typeid) && !"2".equals(typeid) && !"3".equals(typeid)) {
            return Reply.fail("问题类型错误");
        }
        if (!r.has("group_id") || r.store.find("wenda_category", "id", r.p("group_id")) == null) {
            return Reply.fail("请选择问题类型");
        }
        if (r.p("content").trim().isEmpty()) {
            return Reply.fail("请输入问题内容");
        }
        String atUser = r.p("at_user");
        JsonObject q = new JsonObject();
        if ("1".equals(typeid)) {
            JsonObject t = r.store.find("teachers", "id", r.p("teacher_id"));
            if (t == null) {
                return Reply.fail("专家不存在");
            }
            q.addProperty("teacher_id", s(t, "id"));
            atUser = s(t, "uid");
        } else if ("2".equals(typeid)) {
            if (r.store.find("classes", "id", r.p("class_id")) == null) {
                return Reply.fail("班级不存在");
            }
            if (!inClass(r.store, r.p("class_id"), r.uid())) {
                return Reply.fail("您不是该班级的成员");
            }
            q.addProperty("class_id", r.p("class_id"));
            atUser = "";
        } else if (!atUser.isEmpty() && r.store.find("teachers", "uid", atUser) == null) {
            return Reply.fail("只能邀请专家回答");
        }
        q.addProperty("uid", r.uid());
        q.addProperty("typeid", typeid);
        q.addProperty("group_id", r.p("group_id"));
        q.addProperty("content", r.p("content").trim());
        q.addProperty("ctime", String.valueOf(Store.now()));
        q.addProperty("at_user", atUser);
        r.store.insert("wenda", "id", q);
        String me = MineApi.uname(r.store, r.uid());
        MineApi.notify(r.store, atUser, "wenda", me + ("1".equals(typeid) ? " 向您提问：" : " 邀请您回答：")
                + MineApi.cut(s(q, "content"), 30), s(q, "id"), typeid);
        return Reply.msg("提问成功");
    }

    /** Experts a community question may invite. */
    static Reply inviteList(Req r) {
        List<JsonObject> found = new ArrayList<>(r.store.table("teachers"));
        found.sort(Comparator.comparingLong((JsonObject t) -> hot(r.store, t)).reversed());
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject t : found) {
            if (!s(t, "uid").equals(r.uid())) {
                JsonObject o = HomeApi.expertRow(r.store, t);
                o.addProperty("uid", s(t, "uid"));
                o.addProperty("inro", MineApi.stripHtml(s(t, "inro")));
                rows.add(o);
            }
        }
        return Reply.page(r, rows);
    }

    private static int likes(Store st, String replyId) {
        return st.where("wenda_zans", "reply_id", replyId).size();
    }

    private static JsonObject zan(Store st, String uid, String replyId) {
        for (JsonObject z : st.where("wenda_zans", "reply_id", replyId)) {
            if (uid.equals(s(z, "uid"))) {
                return z;
            }
        }
        return null;
    }

    private static JsonObject replyRow(Req r, JsonObject rep) {
        JsonObject u = r.store.find("users", "uid", s(rep, "uid"));
        String teacherId = MineApi.teacherId(r.store, s(rep, "uid"));
        JsonObject o = new JsonObject();
        o.addProperty("id", s(rep, "id"));
        o.addProperty("uid", s(rep, "uid"));
        o.addProperty("parent_id", s(rep, "parent_id"));
        o.addProperty("at_username", MineApi.uname(r.store, s(rep, "to_uid")));
        o.addProperty("username", s(u, "uname"));
        o.addProperty("src", s(u, "src"));
        o.addProperty("ctime", s(rep, "ctime"));
        o.addProperty("huida_teacher_id", teacherId);
        o.addProperty("username_teacher_id", teacherId);
        o.addProperty("shenfeng", MineApi.shenfen(r.store, s(rep, "uid")));
        o.addProperty("description", s(rep, "description"));
        o.addProperty("help_count", String.valueOf(likes(r.store, s(rep, "id"))));
        o.addProperty("is_praise", !r.uid().isEmpty() && zan(r.store, r.uid(), s(rep, "id")) != null);
        return o;
    }

    /** A question with one page of its replies, in the order asked (likes, oldest or newest first). */
    static Reply thread(Req r) {
        JsonObject q = r.store.find("wenda", "id", r.p("id"));
        if (q == null) {
            return failMsg("问题不存在");
        }
        String order = r.p("order").toLowerCase(Locale.ROOT);
        List<JsonObject> all = MineApi.newest(replies(r.store, s(q, "id")), "ctime", "id");
        if (order.contains("help_count") || order.contains("vote")) {
            Collections.reverse(all);
            all.sort(Comparator.comparingInt((JsonObject x) -> likes(r.store, s(x, "id"))).reversed());
        } else if (!"ctime".equals(order) && !order.contains("desc")) {
            Collections.reverse(all);
        }
        int size = 10;
        int p = Math.max(1, r.intParam("p", 1));
        JsonArray huifu = new JsonArray();
        for (int k = (p - 1) * size; k < all.size() && k < p * size; k++) {
            huifu.add(replyRow(r, all.get(k)));
        }
        JsonObject d = questionRow(r.store, q);
        d.addProperty("at_user", s(q, "at_user"));
        d.add("huifu", huifu);
        Reply reply = Reply.ok(d).put("count", String.valueOf(all.size()));
        reply.body.addProperty("totalPages", (all.size() + size - 1) / size);
        reply.body.addProperty("nowPage", p);
        return reply;
    }

    /** Who may reply: anyone in the community; the asker, and the expert asked or the class's head teacher. */
    private static boolean mayReply(Store st, JsonObject q, String uid) {
        String typeid = s(q, "typeid");
        return "3".equals(typeid) || uid.equals(s(q, "uid"))
                || ("1".equals(typeid) && uid.equals(s(q, "at_user")))
                || ("2".equals(typeid) && uid.equals(s(st.find("classes", "id", s(q, "class_id")), "bzr_uid")));
    }

    /** Checks a reply's question, writer and text; returns the failure or null. */
    private static Reply checkReply(Req r, JsonObject q, String text) {
        if (r.uid().isEmpty()) {
            return Reply.needLogin().put("error", "请先登录");
        }
        if (q == null) {
            return failMsg("问题不存在");
        }
        if (text.trim().isEmpty()) {
            return failMsg("请输入回复的内容");
        }
        return mayReply(r.store, q, r.uid()) ? null : failMsg("您没有权限回复该问题");
    }

    private static Reply storeReply(Req r, JsonObject q, String parentId, JsonObject to, String text) {
        JsonObject rep = new JsonObject();
        rep.addProperty("wid", s(q, "id"));
        rep.addProperty("uid", r.uid());
        rep.addProperty("parent_id", parentId);
        rep.addProperty("reply_to", s(to, "id"));
        rep.addProperty("to_uid", s(to, "uid"));
        rep.addProperty("description", text.trim());
        rep.addProperty("ctime", String.valueOf(Store.now()));
        r.store.insert("wenda_replies", "id", rep);
        String target = to == null ? s(q, "uid") : s(to, "uid");
        if (!target.equals(r.uid())) {
            String me = MineApi.uname(r.store, r.uid());
            MineApi.notify(r.store, target, "wenda", me + (to == null ? " 回答了您的问题：" : " 回复了您：")
                    + MineApi.cut(text.trim(), 30), s(q, "id"), s(q, "typeid"));
        }
        return Reply.msg("回复成功");
    }

    /** An answer to the question itself. */
    static Reply answer(Req r) {
        JsonObject q = r.store.find("wenda", "id", r.p("wid"));
        Reply bad = checkReply(r, q, r.p("count"));
        return bad != null ? bad : storeReply(r, q, "0", null, r.p("count"));
    }

    /** The answer (parent_id "0") of this question with the given id, or null. */
    private static JsonObject answerOf(Req r, JsonObject q, String id) {
        JsonObject a = r.store.find("wenda_replies", "id", id);
        return a != null && "0".equals(s(a, "parent_id")) && s(a, "wid").equals(s(q, "id")) ? a : null;
    }

    /** A reply to an answer (id = the answer). */
    static Reply replyToAnswer(Req r) {
        JsonObject q = r.store.find("wenda", "id", r.p("wid"));
        Reply bad = checkReply(r, q, r.p("txt"));
        if (bad != null) {
            return bad;
        }
        JsonObject a = answerOf(r, q, r.p("id"));
        return a == null ? failMsg("回答不存在") : storeReply(r, q, s(a, "id"), a, r.p("txt"));
    }

    /** A reply to a reply under an answer (id = the answer, sid = the reply answered). */
    static Reply replyToReply(Req r) {
        JsonObject q = r.store.find("wenda", "id", r.p("wid"));
        Reply bad = checkReply(r, q, r.p("txt"));
        if (bad != null) {
            return bad;
        }
        JsonObject a = answerOf(r, q, r.p("id"));
        JsonObject to = r.store.find("wenda_replies", "id", r.p("sid"));
        if (a == null || to == null || !s(a, "id").equals(s(to, "parent_id"))) {
            return failMsg("回复不存在");
        }
        return storeReply(r, q, s(a, "id"), to, r.p("txt"));
    }

    /** Likes a reply (type "0"), or takes the like back (type "1": the user had liked it). */
    static Reply like(Req r) {
        if (r.uid().isEmpty()) {
            return Reply.needLogin();
        }
        JsonObject rep = r.store.find("wenda_replies", "id", r.p("id"));
        if (rep == null) {
            return Reply.fail("回复不存在");
        }
        JsonObject z = zan(r.store, r.uid(), s(rep, "id"));
        if ("1".equals(r.p("type"))) {
            if (z != null) {
                r.store.remove("wenda_zans", z);
            }
            return Reply.msg("已取消点赞");
        }
        if (z != null) {
            return Reply.fail("您已经赞过了");
        }
        z = new JsonObject();
        z.addProperty("uid", r.uid());
        z.addProperty("reply_id", s(rep, "id"));
        z.addProperty("ctime", String.valueOf(Store.now()));
        r.store.insert("wenda_zans", "id", z);
        return Reply.msg("点赞成功");
    }
}
