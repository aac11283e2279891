/*
 * Stand-in for the unavailable Umeng share SDK (com.umeng.socialize). Sharing and third-party
 * sign-in belong to outside services, which are not rebuilt; this plain replacement is written
 * from this app's callers and holds only the members the app calls.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/**
 * Share and sign-in entry point. A platform's client counts as installed only when its package
 * is installed on the device. Nobody is signed in unless an account was given with
 * {@link #setAccount}; sharing sends nothing and reports onStart then onResult.
 */
public class UMShareAPI {
    /** The served umeng common SDK reads a share SDK as current (7.1.0 on) when this field is declared; else it toasts. */
    private static boolean isZyb;
    private static UMShareAPI instance;
    private static final Map<SHARE_MEDIA, Map<String, String>> accounts = new EnumMap<>(SHARE_MEDIA.class);

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /**
     * Gives the account a sign-in with this platform answers with (keys "uid", "name", "iconurl");
     * null removes it. Stands for the user who would approve the sign-in in the client app.
     */
    public static synchronized void setAccount(SHARE_MEDIA platform, Map<String, String> account) {
        if (account == null) {
            accounts.remove(platform);
        } else {
            accounts.put(platform, new HashMap<>(account));
        }
    }

    /** Whether the platform's client app is installed. */
    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        try {
            activity.getPackageManager().getPackageInfo(platform.getClientPackage(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Signs in with the platform: onComplete with a copy of the given account, onError when the
     * client is not installed, onCancel when no account was given.
     */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        Map<String, String> account;
        synchronized (UMShareAPI.class) {
            account = accounts.get(platform);
        }
        listener.onStart(platform);
        if (!isInstall(activity, platform)) {
            listener.onError(platform, new IllegalStateException(platform + " client is not installed"));
        } else if (account == null) {
            listener.onCancel(platform);
        } else {
            listener.onComplete(platform, new HashMap<>(account));
        }
    }

    /** Removes the platform's account; the listener (may be null) gets onComplete with no data. */
    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        setAccount(platform, null);
        if (listener != null) {
            listener.onComplete(platform, new HashMap<String, String>());
        }
    }

    /**
     * Shares a web page to the platform: onError when its client is not installed, otherwise
     * onStart then onResult. Nothing is sent.
     */
    public void share(Activity activity, SHARE_MEDIA platform, String url, String title, String imageUrl,
                      String text, UMShareListener listener) {
        if (!isInstall(activity, platform)) {
            listener.onError(platform, new IllegalStateException(platform + " client is not installed"));
            return;
        }
        listener.onStart(platform);
        listener.onResult(platform);
    }

    /** Nothing is waiting on a result: the stand-in answers at once. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
