/*
 * Stand-in for the unavailable Umeng share SDK (com.umeng.socialize). Sharing and third-party
 * sign-in belong to outside services, which are not rebuilt; this plain replacement is written
 * from this app's callers and holds only the members the app calls.
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

/** Told how a share went. */
public interface UMShareListener {
    void onStart(SHARE_MEDIA platform);

    void onResult(SHARE_MEDIA platform);

    void onError(SHARE_MEDIA platform, Throwable t);

    void onCancel(SHARE_MEDIA platform);
}
