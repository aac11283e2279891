/*
 * Application class that sets up the app-wide libraries when the process starts and keeps a list
 * of live activities so exitAll can finish them together. A lifecycle callback adds each activity
 * when it is created and removes it when it is destroyed. Course pages are also tracked in a
 * second list through addKechengActivity, and that list is pruned by the same callback. The static
 * fields hold single current pages and a flag for other code to read and set.
 */
package com.briveto.lhjy.main;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.briveto.lhjy.module.independent.CustomErrorActivity;
import com.briveto.lhjy.module.splash.SplashActivity;
import com.umeng.commonsdk.UMConfigure;

import org.xutils.x;

import java.util.ArrayList;
import java.util.List;

import cat.ereza.customactivityoncrash.config.CaocConfig;

/**
 * 应用入口
 */
public class App extends Application {
    private static App instance;

    /** 当前的课程详情页 */
    public static Activity kechengDetailActivity;
    /** 当前的专家详情页 */
    public static Activity zhuanjiaDetailActivity;
    /** 当前的消息中心 */
    public static Activity messageCenterListActivity;
    /** 设置页是否需要检查更新 */
    public static boolean needCheckUpdate = true;

    private final List<Activity> activities = new ArrayList<>();
    private final List<Activity> kechengActivities = new ArrayList<>();

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the libraries start so that getInstance returns this object to code that runs
        // later, such as InitVolley.
        instance = this;
        x.Ext.init(this);
        // After an uncaught crash the crash library shows CustomErrorActivity, and its restart
        // goes to SplashActivity.
        CaocConfig.Builder.create()
                .trackActivities(true)
                .errorActivity(CustomErrorActivity.class)
                .restartActivity(SplashActivity.class)
                .apply();
        UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, null);
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
                kechengActivities.remove(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    /**
     * 记录打开的课程页
     */
    public void addKechengActivity(Activity activity) {
        // Removing first keeps an activity in the list only once; adding it again moves it to the
        // end.
        kechengActivities.remove(activity);
        kechengActivities.add(activity);
    }

    /**
     * 退出应用: 关闭所有页面
     */
    public void exitAll() {
        // Iterates over a copy, so removals from activities during the loop cannot disturb the
        // iteration.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
        kechengActivities.clear();
    }
}
