/* Stand-in for the app's server: the course endpoints (lists, detail, progress, favourites) and the comments (reviews) on
 * courses and experts. */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

final class CourseApi {
    private CourseApi() {
    }

    static void register(StubServer s) {
        s.on("mobile", "Video", "getList", CourseApi::getList);
        s.on("mobile", "Album", "watch", CourseApi::watch);
        s.on("mobile", "Video", "GetVideoPercent", CourseApi::getPercent);
        s.on("mobile", "Video", "SetVideoPercent", CourseApi::setPercent);
        s.on("mobile", "Video", "view", CourseApi::view);
        s.on("mobile", "Teacher", "getVideoList", CourseApi::teacherVideos);
        s.on("mobile", "Public", "collect", CourseApi::collect);
        s.on("mobile", "Album", "getReviewList", CourseApi::reviewList);
        s.on("mobile", "Public", "doreviewvote", CourseApi::vote);
        s.on("mobile", "Review", "add", CourseApi::addReview);
        s.on("mobile", "Review", "getListForId", CourseApi::reviewThread);
        s.on("mobile", "Review", "addHuiFu", CourseApi::addReply);
    }

    // ---- shared helpers (the other endpoint classes use them) ----

    /** A course as KechengListEntity reads it. */
    static JsonObject courseRow(Req r, JsonObject v) {
        JsonObject o = Store.pick(v, "id", "video_title", "imageurl", "hot");
        o.addProperty("teacher_name", Store.s(r.store.find("teachers", "id", Store.s(v, "teacher_id")), "name"));
        o.addProperty("t_price", Store.s(v, "price"));
        o.addProperty("is_buy", isBought(r.store, r.uid(), Store.s(v, "id")));
        return o;
    }

    static List<JsonObject> courseRows(Req r, List<JsonObject> videos) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject v : videos) {
            out.add(courseRow(r, v));
        }
        return out;
    }

    static boolean isBought(Store store, String uid, String vid) {
        if (uid.isEmpty()) {
            return false;
        }
        for (JsonObject o : store.where("orders", "uid", uid)) {
            if (Store.s(o, "video_id").equals(vid) && Store.s(o, "status").equals("1")) {
                return true;
            }
        }
        return false;
    }

    static boolean isFree(JsonObject v) {
        return money(Store.s(v, "price")) <= 0;
    }

    static double money(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The titles of an expert's categories (teachers.category_ids). */
    static List<String> categoryTitles(Store store, JsonObject teacher) {
        List<String> out = new ArrayList<>();
        JsonElement ids = teacher.get("category_ids");
        if (ids != null && ids.isJsonArray()) {
            for (JsonElement id : ids.getAsJsonArray()) {
                String title = Store.s(store.find("video_category", "zy_video_category_id", id.getAsString()), "title");
                if (!title.isEmpty()) {
                    out.add(title);
                }
            }
        }
        return out;
    }

    /** Average score of the top comments on a course (kztype 1) or expert (kztype 3), one decimal; "5" when there are none. */
    static String star(Store store, String kztype, String kzid) {
        double sum = 0;
        int n = 0;
        for (JsonObject o : topReviews(store, kztype, kzid)) {
            sum += money(Store.s(o, "score"));
            n++;
        }
        return n == 0 ? "5" : String.valueOf(Math.round(sum / n * 10) / 10.0);
    }

    static String date(String unix, String pattern) {
        try {
            return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(unix) * 1000));
        } catch (NumberFormatException e) {
            return "";
        }
    }

    static long num(JsonObject row, String field) {
        try {
            return Long.parseLong(Store.s(row, field));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** An expert's popularity: the views of all his courses added up. */
    static long teacherHot(Store store, JsonObject teacher) {
        long hot = 0;
        for (JsonObject v : store.where("videos", "teacher_id", Store.s(teacher, "id"))) {
            hot += num(v, "hot");
        }
        return hot;
    }

    /** The expert (teachers.id) whose account wrote something, "" for other users. */
    static String teacherIdOf(Store store, String uid) {
        return Store.s(store.find("teachers", "uid", uid), "id");
    }

    // ---- courses ----

    /** Courses of a category (a parent id covers its children; "0" or none = all), newest or hottest, paid or free. */
    static Reply getList(Req r) {
        String cate = r.p("cateId");
        String free = r.p("is_free");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject v : r.store.table("videos")) {
            String c = Store.s(v, "video_category");
            String parent = Store.s(r.store.find("video_category", "zy_video_category_id", c), "pid");
            boolean inCate = cate.isEmpty() || cate.equals("0") || cate.equals(c) || cate.equals(parent);
            boolean priceOk = free.isEmpty() || free.equals(isFree(v) ? "1" : "0");
            if (inCate && priceOk) {
                rows.add(v);
            }
        }
        String key = r.p("order").equals("hot") ? "hot" : "ctime";
        rows.sort(Comparator.comparingLong((JsonObject v) -> num(v, key)).reversed());
        return Reply.page(r, courseRows(r, rows));
    }

    /** One course with its media, price, trial, points offer and the user's bought / favourite state; counts a view. */
    static Reply watch(Req r) {
        JsonObject v = r.store.find("videos", "id", r.p("aid"));
        if (v == null) {
            return Reply.fail("课程不存在");
        }
        v.addProperty("hot", String.valueOf(num(v, "hot") + 1));
        JsonObject o = Store.pick(v, "video_category", "video_title", "price", "imageurl", "video_intro", "video_address",
                "score", "score_money", "test_time");
        o.addProperty("vid", Store.s(v, "id"));
        o.addProperty("t_price", Store.s(v, "price"));
        o.addProperty("discount_money", String.valueOf(Math.max(0, Math.round(
                (money(Store.s(v, "price")) - money(Store.s(v, "score_money"))) * 100) / 100.0)));
        o.addProperty("teacher_name", Store.s(r.store.find("teachers", "id", Store.s(v, "teacher_id")), "name"));
        o.addProperty("is_free", isFree(v) ? 1 : 0);
        o.addProperty("is_buy", isBought(r.store, r.uid(), Store.s(v, "id")));
        o.addProperty("is_fav", findCollect(r, "2", Store.s(v, "id")) != null ? "1" : "0");
        return Reply.ok(o);
    }

    static JsonObject findPercent(Req r, String vid) {
        for (JsonObject o : r.store.where("video_percent", "uid", r.uid())) {
            if (Store.s(o, "video_id").equals(vid)) {
                return o;
            }
        }
        return null;
    }

    /** Where the user stopped in a course last time (percent "" when never saved). */
    static Reply getPercent(Req r) {
        if (r.uid().isEmpty()) {
            return Reply.needLogin();
        }
        JsonObject row = findPercent(r, r.p("video_id"));
        JsonObject o = new JsonObject();
        o.addProperty("video_id", r.p("video_id"));
        o.addProperty("percent", Store.s(row, "percent"));
        o.addProperty("long_time", Store.s(row, "long_time"));
        return Reply.ok(o);
    }

    static Reply setPercent(Req r) {
        if (r.uid().isEmpty()) {
            return Reply.needLogin();
        }
        if (r.store.find("videos", "id", r.p("video_id")) == null) {
            return Reply.fail("课程不存在");
        }
        int percent = r.intParam("percent", -1);
        if (percent < 0 || percent > 100) {
            return Reply.fail("进度错误");
        }
        JsonObject row = findPercent(r, r.p("video_id"));
        if (row == null) {
            row = new JsonObject();
            row.addProperty("uid", r.uid());
            row.addProperty("video_id", r.p("video_id"));
            r.store.insert("video_percent", "id", row);
        }
        row.addProperty("percent", String.valueOf(percent));
        row.addProperty("long_time", r.p("long_time"));
        row.addProperty("utime", String.valueOf(Store.now()));
        return Reply.msg("进度已保存");
    }

    /** The course's details and its expert (KechengDetailInfoEntity and KechengDetailZhuanjiaInfoEntity read the same answer). */
    static Reply view(Req r) {
        JsonObject v = r.store.find("videos", "id", r.p("id"));
        if (v == null) {
            return Reply.fail("课程不存在");
        }
        JsonObject o = Store.pick(v, "id", "video_title", "video_intro");
        o.addProperty("video_category_name", Store.s(r.store.find("video_category", "zy_video_category_id",
                Store.s(v, "video_category")), "title"));
        o.addProperty("video_score", star(r.store, "1", Store.s(v, "id")));
        JsonObject t = r.store.find("teachers", "id", Store.s(v, "teacher_id"));
        if (t != null) {
            JsonObject u = Store.pick(t, "id", "name", "src", "inro", "label");
            String cats = String.join(" ", categoryTitles(r.store, t));
            u.addProperty("video_category", cats);
            u.addProperty("video_category_name", cats);
            u.addProperty("star", star(r.store, "3", Store.s(t, "id")));
            o.add("user", u);
        }
        return Reply.ok(o);
    }

    /** An expert's courses, newest first. */
    static Reply teacherVideos(Req r) {
        List<JsonObject> rows = new ArrayList<>(r.store.where("videos", "teacher_id", r.p("id")));
        rows.sort(Comparator.comparingLong((JsonObject v) -> num(v, "ctime")).reversed());
        return Reply.page(r, courseRows(r, rows));
    }

    // ---- favourites ----

    static JsonObject findCollect(Req r, String sctype, String sourceId) {
        for (JsonObject o : r.store.where("collects", "uid", r.uid())) {
            if (Store.s(o, "sctype").equals(sctype) && Store.s(o, "source_id").equals(sourceId)) {
                return o;
            }
        }
        return null;
    }

    /** Favourite (type 1) or unfavourite (type 0) a course (sctype 2) or an expert (sctype 6). */
    static Reply collect(Req r) {
        if (r.uid().isEmpty()) {
            return Reply.needLogin();
        }
        String sctype = r.p("sctype");
        String table = sctype.equals("2") ? "videos" : sctype.equals("6") ? "teachers" : "";
        if (table.isEmpty() || r.store.find(table, "id", r.p("source_id")) == null) {
            return Reply.fail("收藏的内容不存在");
        }
        JsonObject row = findCollect(r, sctype, r.p("source_id"));
        if (r.p("type").equals("1")) {
            if (row == null) {
                row = new JsonObject();
                row.addProperty("uid", r.uid());
                row.addProperty("sctype", sctype);
                row.addProperty("source_id", r.p("source_id"));
                row.addProperty("ctime", String.valueOf(Store.now()));
                r.store.insert("collects", "id", row);
            }
            return Reply.msg("收藏成功");
        }
        if (row != null) {
            r.store.remove("collects", row);
        }
        return Reply.msg("已取消收藏");
    }

    // ---- comments (reviews) ----

    static List<JsonObject> topReviews(Store store, String kztype, String kzid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : store.where("reviews", "kzid", kzid)) {
            if (Store.s(o, "kztype").equals(kztype) && Store.s(o, "parent_id").equals("0")) {
                out.add(o);
            }
        }
        return out;
    }

    static int votes(Req r, String reviewId) {
        return r.store.where("review_votes", "review_id", reviewId).size();
    }

    static JsonObject findVote(Req r, String reviewId) {
        for (JsonObject o : r.store.where("review_votes", "review_id", reviewId)) {
            if (Store.s(o, "uid").equals(r.uid())) {
                return o;
            }
        }
        return null;
    }

    /** The top comments on a course (kztype 1) or expert (kztype 3), newest first, as PinglunListEntity reads them. */
    static Reply reviewList(Req r) {
        List<JsonObject> tops = topReviews(r.store, r.p("kztype"), r.p("kzid"));
        tops.sort(Comparator.comparingLong((JsonObject o) -> num(o, "id")).reversed());
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : tops) {
            JsonObject u = r.store.find("users", "uid", Store.s(o, "uid"));
            JsonObject row = new JsonObject();
            row.addProperty("id", Store.s(o, "id"));
            row.addProperty("username", Store.s(u, "uname"));
            row.addProperty("userface", Store.s(u, "src"));
            row.addProperty("ctime", Store.s(o, "ctime"));
            row.addProperty("strtime", date(Store.s(o, "ctime"), "yyyy-MM-dd HH:mm"));
            row.addProperty("star", Store.s(o, "score"));
            row.addProperty("review_description", Store.s(o, "content"));
            row.addProperty("review_comment_count", String.valueOf(r.store.where("reviews", "parent_id", Store.s(o, "id")).size()));
            row.addProperty("review_vote_count", String.valueOf(votes(r, Store.s(o, "id"))));
            row.addProperty("isvote", findVote(r, Store.s(o, "id")) != null ? "1" : "0");
            row.addProperty("username_teacher_id", teacherIdOf(r.store, Store.s(o, "uid")));
            rows.add(row);
        }
        return Reply.page(r, rows);
    }

    /** Like a comment or reply (type 0), or take the like back (type 1, sent while it is liked); one like per user. */
    static Reply vote(Req r) {
        if (r.uid().isEmpty()) {
            return Reply.needLogin();
        }
        if (r.store.find("reviews", "id", r.p("kzid")) == null) {
            return Reply.fail("评论不存在");
        }
        JsonObject mine = findVote(r, r.p("kzid"));
        if (r.p("type").equals("1")) {
            if (mine == null) {
                return Reply.fail("您还没有点赞");
            }
            r.store.remove("review_votes", mine);
            return Reply.msg("已取消点赞");
        }
        if (mine != null) {
            return Reply.fail("您已经点过赞了");
        }
        JsonObject row = new JsonObject();
        row.addProperty("review_id", r.p("kzid"));
        row.addProperty("uid", r.uid());
        row.addProperty("ctime", String.valueOf(Store.now()));
        r.store.insert("review_votes", "id", row);
        return Reply.msg("点赞成功");
    }

    /** Comment on and rate a course (kztype 1) or an expert (kztype 3). */
    static Reply addReview(Req r) {
        if (r.uid().isEmpty()) {
            return Reply.needLogin();
        }
        String kztype = r.p("kztype");
        String table = kztype.equals("1") ? "videos" : kztype.equals("3") ? "teachers" : "";
        if (table.isEmpty() || r.store.find(table, "id", r.p("id")) == null) {
            return Reply.fail("评论的内容不存在");
        }
        int score = r.intParam("score", 0);
        if (score < 1 || score > 5) {
            return Reply.fail("请选择您的评分");
        }
        if (r.p("content").trim().isEmpty()) {
            return Reply.fail("请输入内容");
        }
        JsonObject row = new JsonObject();
        row.addProperty("uid", r.uid());
        row.addProperty("kztype", kztype);
        row.addProperty("kzid", r.p("id"));
        row.addProperty("score", String.valueOf(score));
        row.addProperty("content", r.p("content"));
        row.addProperty("parent_id", "0");
        row.addProperty("pid", "0");
        row.addProperty("reply_uid", "");
        row.addProperty("ctime", String.valueOf(Store.now()));
        r.store.insert("reviews", "id", row);
        return Reply.msg("评论成功");
    }

    /** A top comment with one page of its replies, sorted by order ("" posting order, review_vote_count, asc, ctime = newest). */
    static Reply reviewThread(Req r) {
        JsonObject top = r.store.find("reviews", "id", r.p("id"));
        if (top == null || !Store.s(top, "parent_id").equals("0")) {
            return Reply.fail("评论不存在");
        }
        List<JsonObject> replies = r.store.where("reviews", "parent_id", Store.s(top, "id"));
        String order = r.p("order");
        if (order.equals("review_vote_count")) {
            replies.sort(Comparator.comparingInt((JsonObject o) -> votes(r, Store.s(o, "id"))).reversed());
        } else if (order.equals("ctime")) {
            replies.sort(Comparator.comparingLong((JsonObject o) -> num(o, "ctime")).reversed());
        } else {
            replies.sort(Comparator.comparingLong((JsonObject o) -> num(o, "ctime")));
        }
        JsonObject u = r.store.find("users", "uid", Store.s(top, "uid"));
        JsonObject o = new JsonObject();
        o.addProperty("id", Store.s(top, "id"));
        o.addProperty("uid", Store.s(top, "uid"));
        o.addProperty("oid", Store.s(top, "kzid"));
        o.addProperty("review_description", Store.s(top, "content"));
        o.addProperty("review_vote_count", String.valueOf(votes(r, Store.s(top, "id"))));
        o.addProperty("src", Store.s(u, "src"));
        o.addProperty("username", Store.s(u, "uname"));
        o.addProperty("username_teacher_id", teacherIdOf(r.store, Store.s(top, "uid")));
        o.addProperty("ctime", Store.s(top, "ctime"));
        o.addProperty("isvote", findVote(r, Store.s(top, "id")) != null ? "1" : "0");
        // one page of replies, paged like every list
        Reply page = Reply.page(r, replies);
        JsonArray huifu = new JsonArray();
        for (JsonElement e : page.body.getAsJsonArray("datas")) {
            huifu.add(replyRow(r, top, e.getAsJsonObject()));
        }
        o.add("huifu", huifu);
        return Reply.ok(o).put("count", String.valueOf(replies.size())).put("totalPages", page.body.get("totalPages"))
                .put("nowPage", page.body.get("nowPage"));
    }

    static JsonObject replyRow(Req r, JsonObject top, JsonObject h) {
        JsonObject u = r.store.find("users", "uid", Store.s(h, "uid"));
        JsonObject row = Store.pick(h, "id", "uid", "ctime", "parent_id");
        row.addProperty("username", Store.s(u, "uname"));
        row.addProperty("src", Store.s(u, "src"));
        row.addProperty("strtime", date(Store.s(h, "ctime"), "yyyy-MM-dd HH:mm"));
        row.addProperty("review_description", Store.s(h, "content"));
        row.addProperty("review_vote_count", String.valueOf(votes(r, Store.s(h, "id"))));
        row.addProperty("isvote", findVote(r, Store.s(h, "id")) != null ? "1" : "0");
        row.addProperty("shenfen", teacherIdOf(r.store, Store.s(h, "uid")).isEmpty() ? "" : "专家");
        // a reply to another reply names whom it answers
        boolean toReply = !Store.s(h, "pid").equals(Store.s(top, "id"));
        row.addProperty("reply_user", toReply ? Store.s(r.store.find("users", "uid", Store.s(h, "reply_uid")), "uname") : "");
        return row;
    }

    /** Reply to a top comment or to one of its replies; tells the user answered (a MineApi message, type pinglun). */
    static Reply addReply(Req r) {
        if (r.uid().isEmpty()) {
            return Reply.needLogin();
        }
        JsonObject top = r.store.find("reviews", "id", r.p("parent_id"));
        if (top == null || !Store.s(top, "parent_id").equals("0")) {
            return Reply.fail("评论不存在");
        }
        if (r.p("content").trim().isEmpty()) {
            return Reply.fail("请输入回复的内容");
        }
        JsonObject to = r.store.find("reviews", "id", r.p("pid"));
        if (to == null || (to != top && !Store.s(to, "parent_id").equals(Store.s(top, "id")))) {
            to = top;
        }
        JsonObject row = new JsonObject();
        row.addProperty("uid", r.uid());
        row.addProperty("kztype", Store.s(top, "kztype"));
        row.addProperty("kzid", Store.s(top, "kzid"));
        row.addProperty("score", "0");
        row.addProperty("content", r.p("content"));
        row.addProperty("parent_id", Store.s(top, "id"));
        row.addProperty("pid", Store.s(to, "id"));
        row.addProperty("reply_uid", Store.s(to, "uid"));
        row.addProperty("ctime", String.valueOf(Store.now()));
        r.store.insert("reviews", "id", row);
        if (!Store.s(to, "uid").equals(r.uid())) {
            JsonObject m = new JsonObject();
            m.addProperty("uid", Store.s(to, "uid"));
            m.addProperty("type", "pinglun");
            m.addProperty("title", "评论回复");
            m.addProperty("info", Store.s(r.user(), "uname") + " 回复了您的评论：" + r.p("content"));
            m.addProperty("addtime", String.valueOf(Store.now()));
            m.addProperty("status", "0");
            m.addProperty("app_id", Store.s(top, "id"));
            m.addProperty("app_type", Store.s(top, "kztype"));
            r.store.insert("messages", "id", m);
        }
        return Reply.msg("回复成功");
    }
}
