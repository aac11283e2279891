/*
 * Wraps the Umeng social SDK for QQ and WeChat: checking whether a client is installed,
 * third-party login, sharing a web page and clearing authorizations. Login fetches the platform's
 * user info and, on success, opens the third-party login page with the icon URL, name and uid.
 * Login failures and cancels only show a toast. Sharing first asks the user to pick QQ or WeChat
 * from a list dialog.
 */
package com.briveto.lhjy.main;

import android.app.Activity;

import com.briveto.lhjy.interfaces.NormalStringInterface;
import com.briveto.lhjy.utils.DialogNormalUtils;
import com.briveto.lhjy.utils.IntentUtils;
import com.briveto.lhjy.utils.NormalUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * 友盟分享与第三方登录
 */
public class InitShare {
    private static InitShare instance;

    public static InitShare getInstance() {
        if (instance == null) {
            instance = new InitShare();
        }
        return instance;
    }

    /**
     * 平台客户端是否已安装
     */
    public boolean checkInstall(Activity activity, SHARE_MEDIA media) {
        // Each call fetches the UMShareAPI for the given activity rather than holding one.
        return UMShareAPI.get(activity).isInstall(activity, media);
    }

    public boolean checkWXInstall(Activity activity) {
        return checkInstall(activity, SHARE_MEDIA.WEIXIN);
    }

    public void QQLogin(Activity activity) {
        login(activity, SHARE_MEDIA.QQ, "qq");
    }

    public void WechatLogin(Activity activity) {
        login(activity, SHARE_MEDIA.WEIXIN, "weixin");
    }

    /**
     * 取得第三方账号信息后进入第三方登录页面
     */
    private void login(final Activity activity, SHARE_MEDIA media, final String type) {
        UMShareAPI.get(activity).getPlatformInfo(activity, media, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, Map<String, String> data) {
                // Passes the platform's type string together with the iconurl, name and uid
                // entries of the returned map.
                IntentUtils.intent2ThirdLoginActivity(activity, type, data.get("iconurl"), data.get("name"), data.get("uid"));
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                NormalUtils.showToast("登录失败：" + throwable.getMessage());
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                NormalUtils.showToast("登录已取消");
            }
        });
    }

    /**
     * 选择平台后分享网页
     */
    public void startShare(final Activity activity, final String url, final String title, final String imageUrl,
                           final String text, final UMShareListener listener) {
        // The chosen label comes back through the callback as a string and decides the platform.
        DialogNormalUtils.showListDialog(activity, "分享到", new String[]{"QQ", "微信"}, new NormalStringInterface() {
            @Override
            public void click(String result) {
                // Any pick other than "QQ" shares to WeChat.
                SHARE_MEDIA media = "QQ".equals(result) ? SHARE_MEDIA.QQ : SHARE_MEDIA.WEIXIN;
                UMShareAPI.get(activity).share(activity, media, url, title, imageUrl, text, listener);
            }
        });
    }

    /**
     * 退出登录时取消所有平台的授权
     */
    public void deleteOauth(Activity activity) {
        // Revokes authorization for every platform the SDK defines, not only QQ and WeChat, and
        // passes no listener for the results.
        for (SHARE_MEDIA media : SHARE_MEDIA.values()) {
            UMShareAPI.get(activity).deleteOauth(activity, media, null);
        }
    }
}
