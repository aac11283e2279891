/*
 * Logs a message under the AppConfig.TAG_Z tag at error or info level, and a null message is
 * logged as the text "null".
 */
package com.briveto.lhjy.utils;

import android.util.Log;

import com.briveto.lhjy.db.AppConfig;

/**
 * 日志
 */
public class AppLogger {
    public static void zhuxuLog(String msg) {
        Log.e(AppConfig.TAG_Z, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(AppConfig.TAG_Z, String.valueOf(msg));
    }
}
