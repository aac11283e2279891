/*
 * Tests InitNet's GET and POST against the stub server from AppTest. The get helper builds a
 * request, adds at most one body parameter, and runs the main looper until the callback delivers
 * the answer. The first test checks that the parameter reaches the server: the same query is
 * rejected for zhangsan and accepted for newname. The second test logs in on one host and then
 * asks another host for the user's info, expecting the logged-in user back.
 */
package com.briveto.lhjy.main;

import com.briveto.lhjy.AppTest;
import com.briveto.lhjy.entity.NormalMsgEntity;
import com.briveto.lhjy.entity.UserInfoEntity;
import com.google.gson.Gson;

import org.junit.Test;
import org.xutils.http.RequestParams;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class InitNetTest extends AppTest {

    private String get(String url, String name, String value) throws Exception {
        final AtomicReference<String> answer = new AtomicReference<>();
        RequestParams params = new RequestParams(url);
        // A null name sends the request with no parameters, as the getInfo call does.
        if (name != null) {
            params.addBodyParameter(name, value);
        }
        InitNet.getInstance().httpGet(params, answer::set);
        // Answers arrive on the main looper, so waitUntil runs it while polling; if the callback
        // never fires, the test fails after waitUntil's 15-second limit.
        waitUntil("the answer to " + url, () -> answer.get() != null);
        return answer.get();
    }

    @Test
    public void getCarriesItsParameters() throws Exception {
        String url = "http://www.edu-app.example/index.php?app=mobile&mod=Passport&act=clickUname";
        assertFalse(new Gson().fromJson(get(url, "uname", "zhangsan"), NormalMsgEntity.class).success());
        assertTrue(new Gson().fromJson(get(url, "uname", "newname"), NormalMsgEntity.class).success());
    }

    @Test
    public void postLoginSessionGoesToEveryHost() throws Exception {
        final AtomicReference<String> answer = new AtomicReference<>();
        RequestParams login = new RequestParams("http://www.app.example/index.php?app=mobile&mod=Passport&act=login");
        login.addBodyParameter("uname", "wangbzr");
        login.addBodyParameter("password", "abc123");
        InitNet.getInstance().httpPost(login, answer::set);
        waitUntil("the login", () -> answer.get() != null);
        assertTrue(new Gson().fromJson(answer.get(), UserInfoEntity.class).success());

        UserInfoEntity info = new Gson().fromJson(
                get("http://www.school-app.example/index.php?app=mobile&mod=User&act=getInfo", null, null), UserInfoEntity.class);
        assertTrue(info.success());
        // Uid 3 is the logged-in wangbzr's, which shows that the request to a different host
        // carried the login session.
        assertEquals("3", info.datas.uid);
    }
}
