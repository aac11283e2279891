/*
 * Single path for HTTP calls: every httpGet and httpPost overload funnels into request, which
 * attaches the stored cookies, sends the call through xUtils and hands the raw response text to
 * the caller's callback. On success it also tries to parse the text as Base. When that reports
 * needlogin and the activity passed in is still open, it shows the not-logged-in dialog before
 * calling back. On failure it dismisses the loading dialog and passes a fixed error string to
 * onError, or shows it as a toast when no onError was given.
 */
package com.briveto.lhjy.main;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.briveto.lhjy.R;
import com.briveto.lhjy.db.AppConfig;
import com.briveto.lhjy.entity.Base;
import com.briveto.lhjy.interfaces.NormalStringInterface;
import com.briveto.lhjy.utils.DialogUtils;
import com.briveto.lhjy.utils.NormalUtils;
import com.google.gson.Gson;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.http.cookie.DbCookieStore;
import org.xutils.x;

import java.net.HttpCookie;

/**
 * 网络请求: 所有接口都经由这里, 把返回的文本交给回调
 */
public class InitNet {
    private static InitNet instance;

    public static InitNet getInstance() {
        if (instance == null) {
            instance = new InitNet();
        }
        return instance;
    }

    /**
     * With an activity, a needlogin answer shows the login prompt over it; the overloads without
     * an activity never prompt.
     */
    public void httpGet(Activity activity, RequestParams params, NormalStringInterface callback) {
        request(HttpMethod.GET, activity, params, callback, null);
    }

    public void httpGet(RequestParams params, NormalStringInterface callback) {
        request(HttpMethod.GET, null, params, callback, null);
    }

    public void httpPost(Activity activity, RequestParams params, NormalStringInterface callback) {
        request(HttpMethod.POST, activity, params, callback, null);
    }

    public void httpPost(RequestParams params, NormalStringInterface callback) {
        request(HttpMethod.POST, null, params, callback, null);
    }

    /**
     * As httpPost, and onError hears the message when the request fails.
     */
    public void httpPost(RequestParams params, NormalStringInterface callback, NormalStringInterface onError) {
        request(HttpMethod.POST, null, params, callback, onError);
    }

    /**
     * 是否是wifi(非移动网络)
     */
    public boolean isWifi(Context context) {
        // Any network that NormalUtils does not report as mobile counts as wifi.
        return !NormalUtils.isNetTypeMobile(context);
    }

    /**
     * 检查更新的请求
     */
    public RequestParams getCheckVersionParams() {
        return new RequestParams("http://www.app.example/index.php?app=mobile&mod=Index&act=getVersion");
    }

    private void request(HttpMethod method, final Activity activity, RequestParams params,
                         final NormalStringInterface callback, final NormalStringInterface onError) {
        // The app's hosts are one server: its session cookie goes with every request.
        StringBuilder cookies = new StringBuilder();
        // Joins every stored cookie as name=value pairs separated by "; ". For example, two
        // cookies a=1 and b=2 give "a=1; b=2".
        for (HttpCookie cookie : DbCookieStore.INSTANCE.getCookies()) {
            cookies.append(cookies.length() == 0 ? "" : "; ").append(cookie.getName()).append('=').append(cookie.getValue());
        }
        // No Cookie header is set when the store is empty.
        if (cookies.length() > 0) {
            params.setHeader("Cookie", cookies.toString());
        }
        Log.e(AppConfig.TAG_Z, method + " " + params.getUri());
        x.http().request(method, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e(AppConfig.TAG_Z, result);
                Base base = null;
                try {
                    // A body that is not JSON is only logged; the callback still receives the raw
                    // text.
                    base = new Gson().fromJson(result, Base.class);
                } catch (Exception e) {
                    Log.e(AppConfig.TAG_Z, "not json: " + e);
                }
                if (base != null && base.needlogin() && activity != null && !activity.isFinishing()) {
                    InitUser.getInstance().showUnLoginDialog(activity);
                }
                // The callback runs after any login prompt, whether or not the answer reported
                // needlogin.
                if (callback != null) {
                    callback.click(result);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                Log.e(AppConfig.TAG_Z, "request failed", ex);
                // Dismissed on every failure, including failures inside the app's own callback.
                DialogUtils.dismissLoading();
                if (isOnCallback) {
                    // the app's own callback failed after the answer came: not a network fault
                    return;
                }
                // The message is one fixed string resource, not the exception text.
                String message = NormalUtils.getAppContext().getString(R.string.str_error);
                if (onError != null) {
                    onError.click(message);
                } else if (!TextUtils.isEmpty(message)) {
                    NormalUtils.showToast(message);
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
