/* Stand-in for the app's server: one request, with its parameters (query string and form or multipart body), uploaded files,
 * session and the server's data. */
package stubserver;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

public class Req {
    public final String app;
    public final String mod;
    public final String act;
    public final Map<String, String> params = new LinkedHashMap<>();
    public final Map<String, byte[]> files = new LinkedHashMap<>();
    public final Map<String, String> session;
    public final Store store;
    public final StubServer server;

    Req(StubServer server, Map<String, String> all, Map<String, byte[]> files, Map<String, String> session) {
        this.server = server;
        this.store = server.store;
        this.params.putAll(all);
        this.files.putAll(files);
        this.session = session;
        this.app = p("app");
        this.mod = p("mod");
        this.act = p("act");
    }

    public String p(String name) {
        String v = params.get(name);
        return v == null ? "" : v;
    }

    public boolean has(String name) {
        return !p(name).isEmpty();
    }

    public int intParam(String name, int dflt) {
        try {
            return Integer.parseInt(p(name).trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    /** The logged-in user's uid, or "" when nobody is logged in on this session. */
    public String uid() {
        String uid = session.get("uid");
        return uid == null ? "" : uid;
    }

    /** The logged-in user's row, or null. */
    public JsonObject user() {
        return uid().isEmpty() ? null : store.find("users", "uid", uid());
    }
}
