/* Stand-in for the app's server: start-up data (category trees), the home page, search, fixed pages, feedback, the service
 * phone number and the version check. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

final class HomeApi {
    private HomeApi() {
    }

    static void register(StubServer s) {
        s.on("mobile", "Video", "index", HomeApi::courseCategories);
        s.on("mobile", "Wenda", "category", HomeApi::wendaCategories);
        s.on("mobile", "Public", "lunbo", HomeApi::carousel);
        s.on("mobile", "Index", "indexTeacher", HomeApi::indexTeacher);
        s.on("mobile", "Index", "indexVideo", HomeApi::indexVideo);
        s.on("mobile", "Public", "search_video", HomeApi::searchVideo);
        s.on("mobile", "Public", "search_teacher", HomeApi::searchTeacher);
        s.on("mobile", "Home", "aboutUs", HomeApi::aboutUs);
        s.on("mobile", "Public", "dosuggest", HomeApi::suggest);
        s.on("mobile", "Index", "getSystemTel", HomeApi::systemTel);
        s.on("mobile", "Index", "getVersion", HomeApi::version);
    }

    /** An expert as ExpertListEntity reads it (video_category: the titles of his categories). */
    static JsonObject expertRow(Store store, JsonObject t) {
        JsonObject o = Store.pick(t, "id", "src", "name", "label", "inro");
        o.addProperty("video_category", String.join(" ", CourseApi.categoryTitles(store, t)));
        return o;
    }

    static List<JsonObject> expertRows(Store store, List<JsonObject> teachers) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : teachers) {
            out.add(expertRow(store, t));
        }
        return out;
    }

    /** The course/expert category tree as KCZJFenleiListEntity reads it; a failure when there is none. */
    static Reply courseCategories(Req r) {
        JsonArray tree = new JsonArray();
        for (JsonObject top : r.store.where("video_category", "pid", "0")) {
            JsonObject node = Store.pick(top, "zy_video_category_id", "title");
            JsonArray children = new JsonArray();
            for (JsonObject c : r.store.where("video_category", "pid", Store.s(top, "zy_video_category_id"))) {
                children.add(Store.pick(c, "zy_video_category_id", "title"));
            }
            node.add("childlist", children);
            tree.add(node);
        }
        if (tree.size() == 0) {
            return Reply.fail("没有课程分类");
        }
        JsonObject o = new JsonObject();
        o.addProperty("cateId", "0");
        o.add("selCate", tree);
        return Reply.ok(o);
    }

    /** The question category tree as WendaFenleiEntity reads it (a = id, t = title, d = children). */
    static Reply wendaCategories(Req r) {
        JsonArray tree = new JsonArray();
        for (JsonObject top : r.store.where("wenda_category", "pid", "0")) {
            JsonObject node = new JsonObject();
            node.addProperty("a", Store.s(top, "id"));
            node.addProperty("t", Store.s(top, "title"));
            JsonArray children = new JsonArray();
            for (JsonObject c : r.store.where("wenda_category", "pid", Store.s(top, "id"))) {
                JsonObject child = new JsonObject();
                child.addProperty("a", Store.s(c, "id"));
                child.addProperty("t", Store.s(c, "title"));
                children.add(child);
            }
            node.add("d", children);
            tree.add(node);
        }
        JsonObject o = new JsonObject();
        o.add("categoryList", tree);
        return Reply.ok(o);
    }

    /** The carousel of a place (15 home, 16 articles page), in its order. */
    static Reply carousel(Req r) {
        List<JsonObject> rows = new ArrayList<>(r.store.where("carousel", "place", r.p("place")));
        rows.sort(Comparator.comparingLong((JsonObject o) -> CourseApi.num(o, "sort")));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : rows) {
            out.add(Store.pick(o, "imageurl", "bannerurl", "banner"));
        }
        return Reply.list(out);
    }

    /** Home page: the four most popular experts. */
    static Reply indexTeacher(Req r) {
        List<JsonObject> rows = new ArrayList<>(r.store.table("teachers"));
        rows.sort(Comparator.comparingLong((JsonObject o) -> CourseApi.teacherHot(r.store, o)).reversed());
        return Reply.list(expertRows(r.store, rows.subList(0, Math.min(4, rows.size()))));
    }

    /** Home page: the four most watched courses. */
    static Reply indexVideo(Req r) {
        List<JsonObject> rows = new ArrayList<>(r.store.table("videos"));
        rows.sort(Comparator.comparingLong((JsonObject o) -> CourseApi.num(o, "hot")).reversed());
        return Reply.list(CourseApi.courseRows(r, rows.subList(0, Math.min(4, rows.size()))));
    }

    static boolean matches(String text, String key) {
        return text.toLowerCase().contains(key.toLowerCase());
    }

    /** Courses whose title holds the keyword, newest first. */
    static Reply searchVideo(Req r) {
        String key = r.p("searchkey").trim();
        if (key.isEmpty()) {
            return Reply.failList("请输入搜索内容");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject v : r.store.table("videos")) {
            if (matches(Store.s(v, "video_title"), key)) {
                rows.add(v);
            }
        }
        rows.sort(Comparator.comparingLong((JsonObject o) -> CourseApi.num(o, "ctime")).reversed());
        return Reply.page(r, CourseApi.courseRows(r, rows));
    }

    /** Experts whose name (or label) holds the keyword. */
    static Reply searchTeacher(Req r) {
        String key = r.p("searchkey").trim();
        if (key.isEmpty()) {
            return Reply.failList("请输入搜索内容");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject t : r.store.table("teachers")) {
            if (matches(Store.s(t, "name"), key) || matches(Store.s(t, "label"), key)) {
                rows.add(t);
            }
        }
        return Reply.page(r, expertRows(r.store, rows));
    }

    /** A fixed page (1 about us, 2 terms of service, 7 points rules): title, body (HTML), ctime. */
    static Reply aboutUs(Req r) {
        JsonObject page = r.store.find("pages", "id", r.p("id"));
        if (page == null) {
            return Reply.fail("页面不存在");
        }
        return Reply.ok(Store.pick(page, "id", "title", "body", "ctime"));
    }

    /** Stores the user's feedback. */
    static Reply suggest(Req r) {
        String content = r.p("content").trim();
        if (content.isEmpty()) {
            return Reply.fail("请输入内容!");
        }
        if (!r.p("phone").matches("1\\d{10}")) {
            return Reply.fail("请输入正确的联系方式");
        }
        JsonObject row = new JsonObject();
        row.addProperty("uid", r.uid());
        row.addProperty("phone", r.p("phone"));
        row.addProperty("content", content);
        row.addProperty("pics", String.valueOf(r.files.size()));
        row.addProperty("ctime", String.valueOf(Store.now()));
        r.store.insert("feedback", "id", row);
        r.server.log("feedback from " + r.p("phone") + ": " + content);
        return Reply.msg("反馈已提交");
    }

    /** The customer service number. */
    static Reply systemTel(Req r) {
        JsonObject o = new JsonObject();
        o.addProperty("sys_tel", Store.s(system(r.store), "sys_tel"));
        return Reply.ok(o);
    }

    static JsonObject system(Store store) {
        List<JsonObject> rows = store.table("system");
        return rows.isEmpty() ? new JsonObject() : rows.get(0);
    }

    /** The latest version (the row with the highest version code). */
    static Reply version(Req r) {
        JsonObject latest = null;
        for (JsonObject v : r.store.table("versions")) {
            if (latest == null || CourseApi.num(v, "sort") > CourseApi.num(latest, "sort")) {
                latest = v;
            }
        }
        if (latest == null) {
            return Reply.fail("没有版本信息");
        }
        return Reply.ok(Store.pick(latest, "sort", "title", "text", "url"));
    }
}
