/* Stand-in for the app's server: classes (class info, notices, class questions, pupils, class homework) and a parent's
 * children (schools, looking a child up and claiming it). */
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static stubserver.Store.s;

final class ClassApi {
    private ClassApi() {
    }

    static void register(StubServer s) {
        s.on("mobile", "User", "classInfo", ClassApi::classInfo);
        s.on("mobile", "Home", "myClassList", ClassApi::myClasses);
        s.on("mobile", "Message", "notifyDetail", ClassApi::notices);
        s.on("mobile", "Message", "getNotify", ClassApi::notice);
        s.on("mobile", "Message", "notify_add", ClassApi::addNotice);
        s.on("mobile", "Message", "notify_del", ClassApi::deleteNotice);
        s.on("mobile", "Message", "class_wenda_del", ClassApi::deleteQuestion);
        s.on("mobile", "Home", "MyBabysList", ClassApi::pupils);
        s.on("mobile", "Home", "AddMyBabys", ClassApi::addPupil);
        s.on("mobile", "Home", "GetMyBabys", ClassApi::myChildren);
        s.on("mobile", "Home", "schoolList", ClassApi::schools);
        s.on("mobile", "Home", "SelectMyBabys", ClassApi::findChild);
        s.on("mobile", "Home", "ReceiveMyBabys", ClassApi::claimChild);
        s.on("mobile", "Homework", "class_paper", ClassApi::classPapers);
        s.on("mobile", "Homework", "class_paper_over", ClassApi::paperDone);
    }

    /** The number of pupils in a class, as text. */
    static String memberCount(Store store, String classId) {
        return String.valueOf(store.where("students", "group_id", classId).size());
    }

    private static boolean isHead(Req r, String classId) {
        JsonObject c = r.store.find("classes", "id", classId);
        return c != null && r.uid().equals(s(c, "bzr_uid"));
    }

    // ---------------------------------------------------------------- the class

    static Reply classInfo(Req r) {
        if (r.uid().isEmpty()) {
            return Reply.needLogin();
        }
        JsonObject c = r.store.find("classes", "id", r.p("class_id"));
        if (c == null) {
            return Reply.fail("班级不存在");
        }
        JsonObject head = r.store.find("users", "uid", s(c, "bzr_uid"));
        JsonObject d = new JsonObject();
        d.addProperty("group_name", s(c, "name"));
        d.addProperty("user_name", s(head, "uname"));
        d.addProperty("user_phone", s(head, "phone"));
        d.addProperty("bzr_uid", s(c, "bzr_uid"));
        d.addProperty("member_count", memberCount(r.store, s(c, "id")));
        return Reply.ok(d);
    }

    static Reply myClasses(Req r) {
        if (r.uid().isEmpty()) {
            return MineApi.needLoginList();
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : r.store.where("classes", "bzr_uid", r.uid())) {
            JsonObject o = Store.pick(c, "id", "name");
            rows.add(o);
        }
        return Reply.list(rows);
    }

    // ---------------------------------------------------------------- notices and class questions

    static Reply notices(Req r) {
        if (r.uid().isEmpty()) {
            return MineApi.needLoginList();
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject n : MineApi.newest(r.store.where("notices", "gid", r.p("id")), "ctime", "id")) {
            rows.add(Store.pick(n, "id", "title", "body", "ctime"));
        }
        return Reply.page(r, rows);
    }

    static Reply notice(Req r) {
        JsonObject n = r.store.find("notices", "id", r.p("id"));
        if (n == null) {
            return Reply.fail("通知不存在或已删除");
        }
        return Reply.ok(Store.pick(n, "id", "title", "body", "ctime"));
    }

    /** A head teacher's notice to his class; each pupil's parent gets a message. */
    static Reply addNotice(Req r) {
        if (r.uid().isEmpty()) {
            return Reply.needLogin();
        }
        if (!isHead(r, r.p("gid"))) {
            return Reply.fail("只有班主任可以发送班级通知");
        }
        if (r.p("title").trim().isEmpty() || r.p("body").trim().isEmpty()) {
            return Reply.fail("请填写通知标题和内容");
        }
        JsonObject n = new JsonObject();
        n.addProperty("gid", r.p("gid"));
        n.addProperty("uid", r.uid());
        n.addProperty("title", r.p("title").trim());
        n.addProperty("body", r.p("body").trim());
        n.addProperty("ctime", String.valueOf(Store.now()));
        r.store.insert("notices", "id", n);
        for (String parent : parents(r.store, r.p("gid")).keySet()) {
            MineApi.notify(r.store, parent, "tongzhi", "班级通知：" + s(n, "title"), s(n, "id"), "");
        }
        return Reply.msg("发送成功");
    }

    static Reply deleteNotice(Req r) {
        if (r.uid().isEmpty()) {
            return Reply.needLogin();
        }
        JsonObject n = r.store.find("notices", "id", r.p("id"));
        if (n == null) {
            return Reply.fail("通知不存在");
        }
        if (!isHead(r, s(n, "gid"))) {
            return Reply.fail("只有班主任可以删除班级通知");
        }
        r.store.remove("notices", n);
        return Reply.msg("删除成功");
    }

    /** A head teacher removes a question of his class, with its replies and their likes. */
    static Reply deleteQuestion(Req r) {
        if (r.uid().isEmpty()) {
            return Reply.needLogin();
        }
        JsonObject q = r.store.find("wenda", "id", r.p("id"));
        if (q == null || !"2".equals(s(q, "typeid"))) {
            return Reply.fail("问题不存在");
        }
        if (!isHead(r, s(q, "class_id"))) {
            return Reply.fail("只有班主任可以删除班级问答");
        }
        for (JsonObject rep : r.store.where("wenda_replies", "wid", s(q, "id"))) {
            for (JsonObject z : r.store.where("wenda_zans", "reply_id", s(rep, "id"))) {
                r.store.remove("wenda_zans", z);
            }
            r.store.remove("wenda_replies", rep);
        }
        r.store.remove("wenda", q);
        return Reply.msg("删除成功");
    }

    // ---------------------------------------------------------------- pupils

    private static String sexText(JsonObject kid) {
        return "1".equals(s(kid, "sex")) ? "男" : "女";
    }

    /** A head teacher's pupils: sex as 男/女 and birthday as yyyy-MM-dd, as the list shows and the edit form reads them. */
    static Reply pupils(Req r) {
        if (r.uid().isEmpty()) {
            return MineApi.needLoginList();
        }
        if (!isHead(r, r.p("group_id"))) {
            return Reply.failList("只有班主任可以管理学生");
        }
        String className = s(r.store.find("classes", "id", r.p("group_id")), "name");
        List<JsonObject> kids = new ArrayList<>(r.store.where("students", "group_id", r.p("group_id")));
        kids.sort(Comparator.comparing((JsonObject k) -> s(k, "school_sn")));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject k : kids) {
            JsonObject parent = "0".equals(s(k, "parent_uid")) ? null : r.store.find("users", "uid", s(k, "parent_uid"));
            JsonObject o = Store.pick(k, "id", "name", "group_id", "school_sn");
            o.addProperty("sex", sexText(k));
            o.addProperty("birthday", MineApi.time(s(k, "birthday"), "yyyy-MM-dd"));
            o.addProperty("group_name", className);
            o.addProperty("uid", parent == null ? "" : s(parent, "uid"));
            o.addProperty("p_name", s(parent, "uname"));
            o.addProperty("src", s(parent, "src"));
            rows.add(o);
        }
        return Reply.page(r, rows);
    }

    /** A head teacher adds a pupil to his class, or changes one; a student number is unique within the school. */
    static Reply addPupil(Req r) {
        if (r.uid().isEmpty()) {
            return Reply.needLogin();
        }
        JsonObject c = r.store.find("classes", "id", r.p("group_id"));
        if (c == null || !isHead(r, s(c, "id"))) {
            return Reply.fail("只有班主任可以添加学生");
        }
        if (r.p("name").trim().isEmpty() || r.p("school_sn").trim().isEmpty() || MineApi.num(r.p("birthday")) == 0) {
            return Reply.fail("请填写学生姓名、学号和生日");
        }
        JsonObject k = pupil(r.store, s(c, "school_id"), r.p("school_sn").trim());
        // the edit form sends the pupil's id; a student number may stay with the pupil it names
        boolean edit = r.has("id");
        if (k != null && !(edit && r.p("id").equals(s(k, "id")))) {
            return Reply.fail("该学号的学生已存在");
        }
        k = edit ? r.store.find("students", "id", r.p("id")) : new JsonObject();
        if (k == null || edit && !s(c, "id").equals(s(k, "group_id"))) {
            return Reply.fail("学生不存在");
        }
        k.addProperty("name", r.p("name").trim());
        k.addProperty("sex", "1".equals(r.p("sex")) ? "1" : "2");
        k.addProperty("birthday", r.p("birthday"));
        k.addProperty("school_sn", r.p("school_sn").trim());
        if (!edit) {
            k.addProperty("school_id", s(c, "school_id"));
            k.addProperty("group_id", s(c, "id"));
            k.addProperty("parent_uid", "0");
            r.store.insert("students", "id", k);
        }
        return Reply.msg(edit ? "修改成功" : "添加成功");
    }

    private static JsonObject pupil(Store st, String schoolId, String sn) {
        for (JsonObject k : st.where("students", "school_sn", sn)) {
            if (schoolId.equals(s(k, "school_id"))) {
                return k;
            }
        }
        return null;
    }

    /** The parents (uid to row) of a class's pupils. */
    private static Map<String, JsonObject> parents(Store st, String classId) {
        Map<String, JsonObject> out = new LinkedHashMap<>();
        for (JsonObject k : st.where("students", "group_id", classId)) {
            JsonObject u = st.find("users", "uid", s(k, "parent_uid"));
            if (u != null) {
                out.put(s(u, "uid"), u);
            }
        }
        return out;
    }

    // ---------------------------------------------------------------- a parent's children

    static Reply myChildren(Req r) {
        if (r.uid().isEmpty()) {
            return MineApi.needLoginList();
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject k : r.store.where("students", "parent_uid", r.uid())) {
            JsonObject o = Store.pick(k, "id", "school_sn", "name", "birthday", "sex", "group_id");
            o.addProperty("group_name", s(r.store.find("classes", "id", s(k, "group_id")), "name"));
            rows.add(o);
        }
        return Reply.list(rows);
    }

    /** Schools whose name, or the name of their area (district, city, province), holds the text searched. */
    static Reply schools(Req r) {
        String key = r.p("title").trim().toLowerCase(Locale.ROOT);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject sc : r.store.table("schools")) {
            String names = s(sc, "title");
            for (JsonObject a = r.store.find("areas", "area_id", s(sc, "area_id")); a != null;
                    a = r.store.find("areas", "area_id", s(a, "pid"))) {
                names += " " + s(a, "title");
            }
            if (names.toLowerCase(Locale.ROOT).contains(key)) {
                rows.add(Store.pick(sc, "id", "title"));
            }
        }
        return Reply.page(r, rows);
    }

    private static JsonObject child(Req r) {
        JsonObject k = pupil(r.store, r.p("school_id"), r.p("school_sn").trim());
        return k != null && s(k, "name").equals(r.p("name").trim()) ? k : null;
    }

    /** Looks a child up by school, student number and name (uid: its parent, "0" when unclaimed). */
    static Reply findChild(Req r) {
        if (r.uid().isEmpty()) {
            return Reply.needLogin();
        }
        JsonObject k = child(r);
        if (k == null) {
            return Reply.fail("未找到该学生，请核对姓名、学号和学校");
        }
        JsonObject d = Store.pick(k, "id", "name", "birthday", "sex");
        d.addProperty("group_name", s(r.store.find("classes", "id", s(k, "group_id")), "name"));
        d.addProperty("uid", s(k, "parent_uid"));
        return Reply.ok(d);
    }

    static Reply claimChild(Req r) {
        if (r.uid().isEmpty()) {
            return Reply.needLogin();
        }
        JsonObject k = child(r);
        if (k == null) {
            return Reply.fail("未找到该学生，请核对姓名、学号和学校");
        }
        if (r.uid().equals(s(k, "parent_uid"))) {
            return Reply.fail("您已经添加过这个孩子了");
        }
        if (!"0".equals(s(k, "parent_uid"))) {
            return Reply.fail("此学号对应的孩子已被认领，如有疑问请联系客服。");
        }
        k.addProperty("parent_uid", r.uid());
        return Reply.msg("添加成功");
    }

    // ---------------------------------------------------------------- class homework

    private static JsonObject result(Store st, String uid, String paperId) {
        for (JsonObject res : st.where("paper_results", "paper_id", paperId)) {
            if (uid.equals(s(res, "uid")) && "1".equals(s(res, "user_exam_status"))) {
                return res;
            }
        }
        return null;
    }

    /** The homework set for a class, with the share of its pupils' parents who have done it. */
    static Reply classPapers(Req r) {
        if (r.uid().isEmpty()) {
            return MineApi.needLoginList();
        }
        if (!isHead(r, r.p("gid"))) {
            return Reply.failList("只有班主任可以查看班级作业");
        }
        Map<String, JsonObject> parents = parents(r.store, r.p("gid"));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject p : MineApi.newest(r.store.where("papers", "class_id", r.p("gid")), "ctime", "paper_id")) {
            int done = 0;
            for (String uid : parents.keySet()) {
                done += result(r.store, uid, s(p, "paper_id")) != null ? 1 : 0;
            }
            int percent = parents.isEmpty() ? 0 : done * 100 / parents.size();
            JsonObject o = Store.pick(p, "paper_id", "video_id", "paper_name", "paper_describe", "paper_status", "pass_point", "from");
            o.addProperty("paper_insert_date", MineApi.time(s(p, "ctime"), "yyyy-MM-dd"));
            o.addProperty("paper_percent", String.valueOf(percent));
            o.addProperty("pass_status", percent == 100 ? "已完成" : "未完成");
            rows.add(o);
        }
        return Reply.page(r, rows);
    }

    /** The parents of a class's pupils and whether each has done the homework. */
    static Reply paperDone(Req r) {
        if (r.uid().isEmpty()) {
            return MineApi.needLoginList();
        }
        if (!isHead(r, r.p("class_id"))) {
            return Reply.failList("只有班主任可以查看班级作业");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject u : parents(r.store, r.p("class_id")).values()) {
            JsonObject res = result(r.store, s(u, "uid"), r.p("paper_id"));
            JsonObject o = new JsonObject();
            o.addProperty("id", s(u, "uid"));
            o.addProperty("uid", s(u, "uid"));
            o.addProperty("name", s(u, "uname"));
            o.addProperty("src", s(u, "src"));
            o.addProperty("pass_status", res != null ? "已完成" : "未完成");
            o.addProperty("user_exam_time", s(res, "ctime"));
            rows.add(o);
        }
        return Reply.page(r, rows);
    }
}
