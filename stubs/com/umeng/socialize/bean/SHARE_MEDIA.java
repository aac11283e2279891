/*
 * Stand-in for the unavailable Umeng share SDK (com.umeng.socialize). Sharing and third-party
 * sign-in belong to outside services, which are not rebuilt; this plain replacement is written
 * from this app's callers and holds only the members the app calls.
 */
package com.umeng.socialize.bean;

/** A platform to share to or sign in with, and the package of its client app. */
public enum SHARE_MEDIA {
    QQ("com.tencent.mobileqq"),
    WEIXIN("com.tencent.mm");

    private final String clientPackage;

    SHARE_MEDIA(String clientPackage) {
        this.clientPackage = clientPackage;
    }

    /** The package name of the platform's client app. */
    public String getClientPackage() {
        return clientPackage;
    }
}
