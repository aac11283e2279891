/*
 * Stand-in for the unavailable Umeng share SDK (com.umeng.socialize). Sharing and third-party
 * sign-in belong to outside services, which are not rebuilt; this plain replacement is written
 * from this app's callers and holds only the members the app calls.
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/** Told how a sign-in (or its removal) went; data holds "uid", "name" and "iconurl". */
public interface UMAuthListener {
    void onStart(SHARE_MEDIA platform);

    void onComplete(SHARE_MEDIA platform, Map<String, String> data);

    void onError(SHARE_MEDIA platform, Throwable t);

    void onCancel(SHARE_MEDIA platform);
}
