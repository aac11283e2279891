/* Stand-in for the app's server: the JSON envelope that entity.Base, BaseListResult and BaseSingleResult read
 * (code 200 on success, i the message, datas the payload). */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.List;

public class Reply {
    public final JsonObject body = new JsonObject();
    /** Raw bytes answered instead of JSON (pictures, files), with their content type. */
    public byte[] raw;
    public String contentType = "application/json; charset=utf-8";

    private Reply(int code, String msg, JsonElement datas) {
        body.addProperty("code", code);
        body.addProperty("i", msg);
        if (datas != null) {
            body.add("datas", datas);
        }
    }

    public static Reply ok(JsonElement datas) {
        return new Reply(200, "success", datas);
    }

    public static Reply ok(String msg, JsonElement datas) {
        return new Reply(200, msg, datas);
    }

    /** Success whose datas carries only a message, as NormalMsgEntity reads it. */
    public static Reply msg(String msg) {
        return new Reply(200, msg, message(msg, null));
    }

    /** Failure whose datas is an object holding error and message. */
    public static Reply fail(String msg) {
        return new Reply(0, msg, message(msg, msg));
    }

    /** Failure of a list endpoint: datas stays an (empty) list so list entities still parse. */
    public static Reply failList(String msg) {
        return new Reply(0, msg, new JsonArray());
    }

    /** The user must log in first. */
    public static Reply needLogin() {
        return new Reply(404, "请先登录", message("请先登录", "请先登录"));
    }

    /** One page (parameter p, from 1) of rows, with total_found, totalPages and nowPage. */
    public static Reply page(Req req, List<JsonObject> rows) {
        return page(req, rows, 10);
    }

    public static Reply page(Req req, List<JsonObject> rows, int size) {
        int p = Math.max(1, req.intParam("p", 1));
        if (req.has("limit")) {
            size = Math.max(1, req.intParam("limit", size));
        }
        JsonArray out = new JsonArray();
        for (int k = (p - 1) * size; k < rows.size() && k < p * size; k++) {
            out.add(rows.get(k));
        }
        Reply r = new Reply(200, "success", out);
        r.body.addProperty("total_found", String.valueOf(rows.size()));
        r.body.addProperty("totalPages", (rows.size() + size - 1) / size);
        r.body.addProperty("nowPage", p);
        r.body.addProperty("count", String.valueOf(rows.size()));
        return r;
    }

    /** Every row, no paging. */
    public static Reply list(List<JsonObject> rows) {
        JsonArray out = new JsonArray();
        for (JsonObject o : rows) {
            out.add(o);
        }
        return new Reply(200, "success", out);
    }

    public static Reply bytes(byte[] data, String type) {
        Reply r = new Reply(200, "", null);
        r.raw = data;
        r.contentType = type;
        return r;
    }

    public Reply put(String key, Object value) {
        body.add(key, value instanceof JsonElement ? (JsonElement) value : new JsonPrimitive(String.valueOf(value)));
        return this;
    }

    private static JsonObject message(String msg, String error) {
        JsonObject o = new JsonObject();
        o.addProperty("message", msg);
        if (error != null) {
            o.addProperty("error", error);
        }
        return o;
    }
}
