/*
 * Keeps the user's login state: it logs in and out over InitNet, saves the account to SPHelper,
 * prompts when the user is not logged in and notifies registered listeners of a new user. Login
 * posts the account and password. On success it saves the returned user together with those
 * credentials, sets the push alias, notifies every listener and reports true. Any failure shows a
 * toast and reports false. Logout can clear the saved user before the request is sent, and it
 * reports true whatever the server answers.
 */
package com.briveto.lhjy.main;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.briveto.lhjy.db.AppConfig;
import com.briveto.lhjy.db.SPHelper;
import com.briveto.lhjy.entity.UserInfoEntity;
import com.briveto.lhjy.interfaces.NormalBooleanInterface;
import com.briveto.lhjy.interfaces.NormalStringInterface;
import com.briveto.lhjy.module.user.LoginActivity;
import com.briveto.lhjy.utils.DialogUtils;
import com.briveto.lhjy.utils.NormalUtils;
import com.google.gson.Gson;

import org.xutils.http.RequestParams;

import java.util.ArrayList;

/**
 * 用户: 登录、退出和登录状态
 */
public class InitUser {
    private static InitUser instance;
    /**
     * Listeners registered through addUserInfoChangedListener; only a successful login notifies
     * them.
     */
    private final ArrayList<UserInfoChangedListener> listeners = new ArrayList<>();

    public interface UserInfoChangedListener {
        void changed(UserInfoEntity user);
    }

    public static InitUser getInstance() {
        if (instance == null) {
            instance = new InitUser();
        }
        return instance;
    }

    /**
     * 是否已登录(保存了可用的帐号)
     */
    public boolean canUse() {
        // Reads SPHelper on each call, so a user cleared by network2Logout is seen at once.
        UserInfoEntity user = SPHelper.getInstance().getUserInfo();
        return user != null && user.canLogin();
    }

    /**
     * 登录, 成功后保存用户
     */
    public void network2Login(final String account, final String pwd, final NormalBooleanInterface callback) {
        RequestParams requestParams = new RequestParams("https://www.app.example/index.php?app=mobile&mod=Passport&act=login");
        requestParams.addBodyParameter("uname", account);
        requestParams.addBodyParameter("password", pwd);
        InitNet.getInstance().httpPost(requestParams, new NormalStringInterface() {
            @Override
            public void click(String result) {
                // The response is parsed as UserInfoEntity; the user itself sits in its datas
                // field.
                UserInfoEntity entity = new Gson().fromJson(result, UserInfoEntity.class);
                if (entity.success() && entity.datas != null) {
                    UserInfoEntity user = entity.datas;
                    // Copies the typed account and password into the user before it is saved.
                    user.account = account;
                    user.pwd = pwd;
                    SPHelper.getInstance().saveUserInfo(user);
                    network2SetJpushAlis(user.uid);
                    // Iterates over a copy so a listener can add or remove listeners while being
                    // notified.
                    for (UserInfoChangedListener listener : new ArrayList<>(listeners)) {
                        listener.changed(user);
                    }
                    callback.click(true);
                } else {
                    // Prefers the datas error text, then the response message, and falls back to
                    // the fixed 登录失败 when both are empty.
                    String error = entity.datas != null && !TextUtils.isEmpty(entity.datas.error) ? entity.datas.error : entity.message();
                    NormalUtils.showToast(TextUtils.isEmpty(error) ? "登录失败" : error);
                    callback.click(false);
                }
            }
        }, new NormalStringInterface() {
            @Override
            public void click(String error) {
                // Network failures arrive here with InitNet's fixed error string; passing this
                // onError replaces InitNet's own toast, so it is shown here.
                NormalUtils.showToast(error);
                callback.click(false);
            }
        });
    }

    /**
     * 退出登录并清除保存的用户
     */
    public void network2Logout(NormalBooleanInterface callback) {
        network2Logout(true, callback);
    }

    /**
     * 退出登录; clearUser 为 false 时由调用者自己清除保存的用户
     */
    public void network2Logout(boolean clearUser, final NormalBooleanInterface callback) {
        if (clearUser) {
            // Cleared before the request, so the app counts as logged out even if the request
            // fails.
            SPHelper.getInstance().clearUserInfo();
        }
        RequestParams requestParams = new RequestParams("http://www.app.example/index.php?app=mobile&mod=Passport&act=logout");
        NormalStringInterface done = new NormalStringInterface() {
            @Override
            public void click(String result) {
                if (callback != null) {
                    callback.click(true);
                }
            }
        };
        // The same callback handles success and failure, so callback reports true either way.
        InitNet.getInstance().httpPost(requestParams, done, done);
    }

    /**
     * 推送别名: 本应用未接入推送服务, 只记录
     */
    public void network2SetJpushAlis(String uid) {
        Log.e(AppConfig.TAG_Z, "push alias " + uid);
    }

    /**
     * 引导页之后进入主页
     */
    public void autoLogin(Activity activity) {
        // Starts MainActivity regardless of login state and closes the current page.
        activity.startActivity(new Intent(activity, MainActivity.class));
        activity.finish();
    }

    public void showUnLoginDialog(Activity activity) {
        showUnLoginDialog(activity, false);
    }

    /**
     * 未登录提示, 取消时关闭当前页
     */
    public void showUnLoginDialogNeedFinish(Activity activity) {
        showUnLoginDialog(activity, true);
    }

    private void showUnLoginDialog(final Activity activity, final boolean needFinish) {
        // The 去登录 button opens LoginActivity; with needFinish, both buttons also close the calling
        // page.
        DialogUtils.showNormalDialog(activity, "您还未登录,请先登录", "去登录", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.startActivity(new Intent(activity, LoginActivity.class));
                if (needFinish) {
                    activity.finish();
                }
            }
        }, "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (needFinish) {
                    activity.finish();
                }
            }
        });
    }

    public void addUserInfoChangedListener(UserInfoChangedListener listener) {
        listeners.add(listener);
    }

    public void removeUserInfoChangedListener(UserInfoChangedListener listener) {
        listeners.remove(listener);
    }
}
