/*
 * Keeps app state in the private SharedPreferences file "weizhuan". It holds the first-launch
 * flag, cached category lists, the child list, the user, the SMS-code time, search histories and
 * the latest version. Objects are stored as Gson JSON strings under fixed keys and read back the
 * same way, and every save commits at once. getInstance must be called first, because it opens the
 * preferences and the shared editor that all methods use. It also needs App.getInstance() to be
 * ready.
 */
package com.briveto.lhjy.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.briveto.lhjy.entity.KCZJFenleiListEntity;
import com.briveto.lhjy.entity.MineHaiziListEntity;
import com.briveto.lhjy.entity.UserInfoEntity;
import com.briveto.lhjy.entity.WendaFenleiEntity;
import com.briveto.lhjy.main.App;
import com.briveto.lhjy.utils.BuildUtils;
import com.briveto.lhjy.utils.NormalUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class SPHelper {

    /**
     * Created lazily by getInstance together with the two fields below; all writes share the one
     * editor.
     */
    private static SPHelper spHelper;
    private static SharedPreferences mSharedPreferences;
    private static SharedPreferences.Editor editor;

    private static String SHARED_KEY_USER = "user";
    private static String SHARED_KEY_KCZJSORT = "SHARED_KEY_KCZJSORT";
    private static String SHARED_KEY_WDSORT = "SHARED_KEY_WDSORT";
    private static String SHARED_KEY_WDHZ = "SHARED_KEY_WDHZ";
    private static String SHARED_SMS_CODE = "smscode";
    private static String SHARED_FIRST_ENTER = "firstenter";
    private static String SHARED_FIRST_LOGIN = "firstlogin";
    private static String SHARED_RECORD_KECHENG_SEARCH = "SHARED_RECORD_KECHENG_SEARCH";
    private static String SHARED_RECORD_ZHUANJIA_SEARCH = "SHARED_RECORD_ZHUANJIA_SEARCH";
    private static String LATEST_VERSION = "LATEST_VERSION";
    private static String LATEST_VERSION_NAME = "LATEST_VERSION_NAME";

    public static SPHelper getInstance() {
        if (spHelper == null) {
            spHelper = new SPHelper();
            mSharedPreferences = App.getInstance().getSharedPreferences("weizhuan", Context.MODE_PRIVATE);
            editor = mSharedPreferences.edit();
        }
        return spHelper;
    }

    /**
     * 标记已经进入过app
     */
    public void setFirstEnter() {
        // Stores false because isFirstEnter defaults to true, so it returns true until this is
        // called.
        editor.putBoolean(SHARED_FIRST_ENTER, false).commit();
    }

    /**
     * 是否第一次进入app
     */
    public boolean isFirstEnter() {
        return mSharedPreferences.getBoolean(SHARED_FIRST_ENTER, true);
    }

    /**
     * 保存课程专家分类列表
     */
    public void saveKCZJSortList(KCZJFenleiListEntity list) {
        Gson gson = new Gson();
        String json = gson.toJson(list);
        editor.putString(SHARED_KEY_KCZJSORT, json).commit();
    }

    /**
     * 获取课程专家分类列表
     */
    public KCZJFenleiListEntity getKCZJSortList() {
        // With nothing saved the string is empty, and Gson returns null for empty input, so
        // callers get null rather than an empty entity; the other object getters behave the same
        // way.
        String json = mSharedPreferences.getString(SHARED_KEY_KCZJSORT, "");
        Gson gson = new Gson();
        KCZJFenleiListEntity entity = gson.fromJson(json, KCZJFenleiListEntity.class);
        return entity;
    }

    /**
     * 保存问答分类列表
     */
    public void saveWendaSortList(WendaFenleiEntity list) {
        Gson gson = new Gson();
        String json = gson.toJson(list);
        editor.putString(SHARED_KEY_WDSORT, json).commit();
    }

    /**
     * 获取问答分类列表
     */
    public WendaFenleiEntity getWendaSortList() {
        String json = mSharedPreferences.getString(SHARED_KEY_WDSORT, "");
        Gson gson = new Gson();
        WendaFenleiEntity entity = gson.fromJson(json, WendaFenleiEntity.class);
        return entity;
    }

    /**
     * 保存我的孩子
     */
    public void saveWodehai(MineHaiziListEntity mine) {
        Gson gson = new Gson();
        String json = gson.toJson(mine);
        editor.putString(SHARED_KEY_WDHZ, json).commit();
    }

    /**
     * 获取我的孩子
     */
    public MineHaiziListEntity getWodehaizi() {
        String json = mSharedPreferences.getString(SHARED_KEY_WDHZ, "");
        Gson gson = new Gson();
        MineHaiziListEntity entity = gson.fromJson(json, MineHaiziListEntity.class);
        return entity;
    }

    /**
     * 保存user
     */
    public void saveUserInfo(UserInfoEntity user) {
        Gson gson = new Gson();
        String json = gson.toJson(user);
        editor.putString(SHARED_KEY_USER, json).commit();
    }

    /**
     * 清空密码
     */
    public void clearUserPwd() {
        // Needs a saved user, since the entity is used without a null check.
        UserInfoEntity entity = getUserInfo();
        entity.pwd = "";
        saveUserInfo(entity);
    }

    /**
     * 清空用户信息
     */
    public void clearUserInfo() {
        // Gson writes null as the text "null", which getUserInfo parses back to null, so
        // afterwards getUserInfo returns null just as before any save.
        saveUserInfo(null);
    }

    /**
     * 获取user
     */
    public UserInfoEntity getUserInfo() {
        String json = mSharedPreferences.getString(SHARED_KEY_USER, "");
        Gson gson = new Gson();
        UserInfoEntity entity = gson.fromJson(json, UserInfoEntity.class);
        return entity;
    }

    /**
     * 保存获取验证码的时间
     */
    public void saveSmsCodeTime(long last_time) {
        editor.putLong(SHARED_SMS_CODE, last_time);
        editor.commit();
    }

    /**
     * 获取上次验证码时间
     */
    public long getSmsCodeTime() {
        return mSharedPreferences.getLong(SHARED_SMS_CODE, 0L);
    }

    /**
     * 验证码获取间隔大于60秒方可
     */
    public boolean checkSmsCodeUseable() {
        // Zero is the default when no time was saved, so the first request is allowed. For
        // example, with last_time T and now T+45000 ms, 45000 < 60000 gives false; at T+61000 it
        // returns true.
        long last_time = mSharedPreferences.getLong(SHARED_SMS_CODE, 0L);
        if (0L == last_time) {// 第一次使用
            return true;
        } else if (System.currentTimeMillis() - last_time < 60000) {
            return false;
        } else {
            return true;
        }
    }

    public ArrayList<String> getSearchKechengRecord() {
        // Returns an empty list when no history is saved; the TypeToken keeps the String element
        // type, which plain ArrayList.class would lose to erasure.
        ArrayList<String> records = new ArrayList<>();
        String json = mSharedPreferences.getString(SHARED_RECORD_KECHENG_SEARCH, "");
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<String>>() {
            }.getType();
            records = gson.fromJson(json, type);
        }
        return records;
    }

    /**
     * Replaces the whole stored history with the given list; ordering and trimming are up to the
     * caller.
     */
    public void saveSearchKechengRecord(ArrayList<String> list) {
        Gson gson = new Gson();
        String json = gson.toJson(list);
        editor.putString(SHARED_RECORD_KECHENG_SEARCH, json).commit();
    }

    public ArrayList<String> getSearchZhuanjiaRecord() {
        ArrayList<String> records = new ArrayList<>();
        String json = mSharedPreferences.getString(SHARED_RECORD_ZHUANJIA_SEARCH, "");
        if (!TextUtils.isEmpty(json)) {
            Gson gson = new Gson();
            Type type = new TypeToken<ArrayList<String>>() {
            }.getType();
            records = gson.fromJson(json, type);
        }
        return records;
    }

    /**
     * Same storage scheme as the course history, but under its own key, so the two histories never
     * mix.
     */
    public void saveSearchZhuanjiaRecord(ArrayList<String> list) {
        Gson gson = new Gson();
        String json = gson.toJson(list);
        editor.putString(SHARED_RECORD_ZHUANJIA_SEARCH, json).commit();
    }

    /**
     * 保存版本号
     */
    public void saveLatestVersion(int latest_version) {
        editor.putInt(LATEST_VERSION, latest_version).commit();
    }

    public int getLatestVersion() {
        // Returns 0 until a version has been saved.
        int latest_version = mSharedPreferences.getInt(LATEST_VERSION, 0);
        return latest_version;
    }

    /**
     * 保存版本号名字
     */
    public void saveLatestVersionName(String latest_version) {
        editor.putString(LATEST_VERSION_NAME, latest_version).commit();
    }

    public String getLatestVersionName() {
        // Until a name is saved this falls back to the version name BuildUtils gives for the app
        // context.
        String latest_version = mSharedPreferences.getString(LATEST_VERSION_NAME, BuildUtils.getVerName(NormalUtils.getAppContext()));
        return latest_version;
    }
}
