/* Stand-in for the app's server: the parents' must-read articles (list, one article with its read count, comments). */
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static stubserver.Store.s;

final class ReadingApi {
    private ReadingApi() {
    }

    static void register(StubServer s) {
        s.on("mobile", "Public", "Topics", ReadingApi::topics);
        s.on("mobile", "Public", "getTopics", ReadingApi::topic);
        s.on("mobile", "Public", "comment", ReadingApi::comments);
        s.on("mobile", "Public", "addcomment", ReadingApi::addComment);
    }

    private static JsonObject topicRow(Store st, JsonObject t) {
        JsonObject o = Store.pick(t, "id", "title", "desc", "imageurl", "readcount");
        o.addProperty("comment_count", String.valueOf(st.where("topic_comments", "row_id", s(t, "id")).size()));
        o.addProperty("dateline", MineApi.time(s(t, "ctime"), "yyyy-MM-dd"));
        return o;
    }

    static Reply topics(Req r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject t : MineApi.newest(r.store.table("topics"), "ctime", "id")) {
            rows.add(topicRow(r.store, t));
        }
        return Reply.page(r, rows);
    }

    /** One article (text = its HTML body); each call counts one more read. */
    static Reply topic(Req r) {
        JsonObject t = r.store.find("topics", "id", r.p("id"));
        if (t == null) {
            return Reply.fail("文章不存在").put("error", "文章不存在");
        }
        t.addProperty("readcount", String.valueOf(MineApi.num(s(t, "readcount")) + 1));
        JsonObject d = topicRow(r.store, t);
        d.addProperty("text", s(t, "text"));
        return Reply.ok(d);
    }

    static Reply comments(Req r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : MineApi.newest(r.store.where("topic_comments", "row_id", r.p("row_id")), "ctime", "id")) {
            JsonObject u = r.store.find("users", "uid", s(c, "uid"));
            JsonObject o = Store.pick(c, "id", "content", "row_id");
            o.addProperty("username", s(u, "uname"));
            o.addProperty("userface", s(u, "src"));
            o.addProperty("strtime", MineApi.strtime(s(c, "ctime")));
            rows.add(o);
        }
        return Reply.page(r, rows);
    }

    static Reply addComment(Req r) {
        if (r.uid().isEmpty()) {
            return Reply.needLogin();
        }
        if (r.store.find("topics", "id", r.p("row_id")) == null) {
            return Reply.fail("文章不存在");
        }
        if (r.p("content").trim().isEmpty()) {
            return Reply.fail("请输入内容");
        }
        JsonObject c = new JsonObject();
        c.addProperty("row_id", r.p("row_id"));
        c.addProperty("uid", r.uid());
        c.addProperty("content", r.p("content").trim());
        c.addProperty("ctime", String.valueOf(Store.now()));
        r.store.insert("topic_comments", "id", c);
        return Reply.msg("评论成功");
    }
}
