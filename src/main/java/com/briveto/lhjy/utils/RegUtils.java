/*
 * Validates form input with regular expressions that must match the whole string, since
 * String.matches is used; each check returns false for null or empty input before matching.
 */
package com.briveto.lhjy.utils;

import android.text.TextUtils;

/**
 * 输入校验
 */
public class RegUtils {
    /** 手机号: 1 开头的 11 位数字 */
    public static boolean isMobileNum(String mobile) {
        // The second digit must be 3 to 9, so 13800000002 passes and 12345678901 fails.
        return !TextUtils.isEmpty(mobile) && mobile.matches("1[3-9]\\d{9}");
    }

    /** 密码: 6-16 位字母和数字 */
    public static boolean isPassword(String pwd) {
        return !TextUtils.isEmpty(pwd) && pwd.matches("[A-Za-z0-9]{6,16}");
    }

    /** 短信验证码: 4 位数字 */
    public static boolean checkYzm(String yzm) {
        return !TextUtils.isEmpty(yzm) && yzm.matches("\\d{4}");
    }

    /** 登录名: 2-16 位中文、字母、数字或下划线(用户名或手机号) */
    public static boolean canUseName(String name) {
        return !TextUtils.isEmpty(name) && name.matches("[\\u4e00-\\u9fa5A-Za-z0-9_]{2,16}");
    }
}
