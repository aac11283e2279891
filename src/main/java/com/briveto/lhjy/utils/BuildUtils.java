/*
 * Reads device and app facts: network state through NormalUtils, screen size in pixels from the
 * display metrics, the app's version name and code, and a one-line device description. Both
 * version getters share getPackageInfo, which returns null on any exception, so they fall back to
 * an empty name or to code 0 instead of throwing.
 */
package com.briveto.lhjy.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.DisplayMetrics;

/**
 * 设备与版本信息
 */
public class BuildUtils {
    public static boolean isNetworkAvailable(Context context) {
        return NormalUtils.checkNet(context);
    }

    /**
     * The sizes follow the current orientation, so width and height swap when the device rotates.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static String getVerName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getDeviceStr() {
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")";
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }
}
