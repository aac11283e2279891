/*
 * Acts as the startup gate. It checks the network, starts a minimum display countdown, fetches the
 * course and Q&A category lists, and logs a saved user in again, then moves on once all of these
 * have reported. Shared fields tie them together: each category success increments result_status,
 * the login path lowers result_status_target from 3 to 2, and the countdown sets has_count_done. A
 * runnable polled every 500 ms proceeds only when result_status equals the target and the
 * countdown is done. It then shows the image guide on first launch, or otherwise opens
 * MainActivity.
 */
package com.briveto.lhjy.module.splash;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.briveto.lhjy.R;
import com.briveto.lhjy.base.BaseFragmentActivity;
import com.briveto.lhjy.db.AppConfig;
import com.briveto.lhjy.db.SPHelper;
import com.briveto.lhjy.entity.KCZJFenleiListBaseEntity;
import com.briveto.lhjy.entity.KCZJFenleiListEntity;
import com.briveto.lhjy.entity.UserInfoEntity;
import com.briveto.lhjy.entity.WendaFenleiBaseEntity;
import com.briveto.lhjy.entity.WendaFenleiEntity;
import com.briveto.lhjy.interfaces.NormalBooleanInterface;
import com.briveto.lhjy.interfaces.NormalStringInterface;
import com.briveto.lhjy.main.App;
import com.briveto.lhjy.main.InitNet;
import com.briveto.lhjy.main.InitUser;
import com.briveto.lhjy.main.MainActivity;
import com.briveto.lhjy.utils.BuildUtils;
import com.briveto.lhjy.utils.DialogUtils;

import java.util.ArrayList;

import org.xutils.http.RequestParams;

/**
 * 启动页
 * 1。检查网络，无网络提示退出
 * 2。检查登录状态，需要时重新登录
 * 3。检查是否是第一次启动
 * 4。获取课程分类和问答分类
 *
 * @Package com.briveto.lhjy.module.splash
 */
public class SplashActivity extends BaseFragmentActivity {

    private ViewPager viewPager;
    private RelativeLayout layout_main;

    private String ad_url;

    /**
     * Countdown state: count_down ticks once a second up to count_down_target, after which
     * has_count_done is set.
     */
    Runnable runnable_countdown;
    int count_down = 0;
    int count_down_target = 2;
    boolean has_count_done = false;

    Runnable runnable_checkstatus;
    Handler handler_checkstatus = new Handler();
    /**
     * result_status counts successful category downloads. result_status_target starts at 3 and
     * becomes 2 only once the login outcome is known. For example, if both lists arrive (status 2)
     * while login is pending (target 3), the poll keeps waiting; when login returns, the target
     * drops to 2 and the next poll passes.
     */
    int result_status = 0;
    int result_status_target = 3;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_act);
        findViews();
        checkNetwork();
        // checkStatus starts whatever the network result; the no-network dialog only offers to
        // exit.
        checkStatus();
    }

    private void findViews() {
        layout_main = (RelativeLayout) findViewById(R.id.splash_main_layout);
    }

    /**
     * 检查是否有网络
     */
    public void checkNetwork() {
        if (!BuildUtils.isNetworkAvailable(SplashActivity.this)) {
            DialogUtils.showOneBtnDialog(this, "当前无可用网络!请检查后再试!", "退出", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    App.getInstance().exitAll();
                    finish();
                }
            });
        } else {
            checkPush();
        }
    }

    private void checkPush() {

    }

    /**
     * 检查状态
     * (1)：课程分类数据请求
     * (2):问答分类数据请求
     * (3)：是否已登录 && 登录是否失败
     */
    private void checkStatus() {
        //开始倒计时
        startCountDown();
        //获取分类列表
        network2GetKCZJSortList();
        //获取问答列表
        network2GetWendaSortList();
        //检查用户登录状态
        if (InitUser.getInstance().canUse()) {
            // A usable saved user is logged in again with the stored account and password. Success
            // and failure both end with target 2, and failure also calls network2Logout.
            UserInfoEntity user = SPHelper.getInstance().getUserInfo();
            InitUser.getInstance().network2Login(user.account, user.pwd, new NormalBooleanInterface() {
                @Override
                public void click(boolean result) {
                    if (result) {
                        result_status_target = 2;
                    } else {
                        InitUser.getInstance().network2Logout(null);
                        result_status_target = 2;
                    }
                }
            });
        } else {
            // With no usable saved user, this logs out and marks login as settled straight away.
            InitUser.getInstance().network2Logout(null);
            result_status_target = 2;
        }
        startCheckStatus();
    }

    /**
     * 开始倒计时
     */
    private void startCountDown() {
        has_count_done = false;
        runnable_countdown = new Runnable() {
            @Override
            public void run() {
                // The first run comes after 1 s. With target 2, the ticks at 1 s and 2 s raise
                // count_down to 1 and then 2, and the tick at 3 s sets has_count_done, so the
                // splash stays up for at least about three seconds.
                if (count_down < count_down_target) {
                    count_down++;
                    new Handler().postDelayed(runnable_countdown, 1000L);
                } else {
                    has_count_done = true;
                }
            }
        };

        new Handler().postDelayed(runnable_countdown, 1000L);
    }

    /**
     * 开始检测数据
     */
    private void startCheckStatus() {
        runnable_checkstatus = new Runnable() {
            @Override
            public void run() {
                // Both conditions must hold. Until then, the runnable re-posts itself every 500 ms
                // on handler_checkstatus, which onDestroy clears.
                if (result_status == result_status_target && has_count_done) {
                    Log.e(AppConfig.TAG_Z, "已全部完成");
                    // On first launch the image guide is shown, and its last page later records
                    // the entry and starts login; otherwise the app goes to MainActivity and
                    // closes the splash.
                    if (SPHelper.getInstance().isFirstEnter()) {
                        goSplash();
                    }else{
                        startActivity(new Intent(SplashActivity.this, MainActivity.class));
                        finish();
                    }
                } else {
                    Log.e(AppConfig.TAG_Z, "未完成");
                    handler_checkstatus.postDelayed(runnable_checkstatus, 500);
                }
            }
        };

        handler_checkstatus.postDelayed(runnable_checkstatus, 500);
    }

    /**
     * 去splash
     */
    private void goSplash() {
        // Hides the splash layout and shows the pager filled with the guide images.
        layout_main.setVisibility(View.GONE);
        SplashFragmentAdapter splashFragmentAdapter = new SplashFragmentAdapter(getSupportFragmentManager());
        splashFragmentAdapter.setData(initImageResources());
        viewPager = (ViewPager) findViewById(R.id.splash_viewpager);
        viewPager.setVisibility(View.VISIBLE);
        viewPager.setAdapter(splashFragmentAdapter);
        splashFragmentAdapter.notifyDataSetChanged();
    }

    /**
     * 获取资源图
     */
    private ArrayList<Integer> initImageResources() {
        ArrayList<Integer> imageList = new ArrayList<Integer>();

        // Picks the image set by the width-to-height ratio. 1080x1920 gives 0.5625, which is at
        // least 0.53, so the normal set is used; 1080x2160 gives 0.5, which is below 0.53, so the
        // 18:9 set is used. Multiplying by 1.0 prevents integer division.
        if (BuildUtils.getScreenWidth(this) * 1.0 / BuildUtils.getScreenHeight(this) >= 0.53) {
            Log.e("devlog", (BuildUtils.getScreenWidth(this) * 1.0 / BuildUtils.getScreenHeight(this)) + " is not 18:9 " + BuildUtils.getScreenWidth(this) + " : " + BuildUtils.getScreenHeight(this));

            imageList.add(R.mipmap.splash1);
            imageList.add(R.mipmap.splash2);
            imageList.add(R.mipmap.splash3);
            imageList.add(R.mipmap.splash4);

        } else {

            Log.e("devlog", (BuildUtils.getScreenWidth(this) * 1.0 / BuildUtils.getScreenHeight(this)) + " is 18:9 " + BuildUtils.getScreenWidth(this) + " : " + BuildUtils.getScreenHeight(this));

            imageList.add(R.mipmap.splash1_18_9);
            imageList.add(R.mipmap.splash2_18_9);
            imageList.add(R.mipmap.splash3_18_9);
            imageList.add(R.mipmap.splash4_18_9);


        }

        return imageList;
    }

    /**
     * 获取课程 分类
     */
    private void network2GetKCZJSortList() {
        RequestParams requestParams = new RequestParams("http://www.course-app.example/index.php?app=mobile&mod=Video&act=index");
        InitNet.getInstance().httpGet(requestParams, new NormalStringInterface() {
            @Override
            public void click(String result) {
                KCZJFenleiListEntity entity = new Gson().fromJson(result, KCZJFenleiListEntity.class);
                if (entity.success()) {
                    // Builds an extra 全部 category with id 0 whose childlist merges the children of
                    // every category. It is inserted at index 0 before saving, so the stored list
                    // starts with an all-categories entry.
                    KCZJFenleiListBaseEntity newEntity = new KCZJFenleiListBaseEntity();
                    newEntity.zy_video_category_id = "0";
                    newEntity.title = "全部";
                    for (KCZJFenleiListBaseEntity en : entity.datas.selCate) {
                        newEntity.childlist.addAll(en.childlist);
                    }
                    entity.datas.selCate.add(0, newEntity);

                    SPHelper.getInstance().saveKCZJSortList(entity.datas);
                    // The counter rises only on success; after a failed reply it stays put, so the
                    // poll keeps waiting while the dialog offers to exit.
                    result_status++;
                    checkNetStatus();
                } else {
                    DialogUtils.showOneBtnDialog(SplashActivity.this, "数据错误,请重试", "退出", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            App.getInstance().exitAll();
                        }
                    });
                }
            }
        });
    }

    /**
     * 获取问答 分类
     */
    private void network2GetWendaSortList() {
        RequestParams requestParams = new RequestParams("http://www.course-app.example/index.php?app=mobile&mod=Wenda&act=category");
        InitNet.getInstance().httpGet(requestParams, new NormalStringInterface() {
            @Override
            public void click(String result) {
                WendaFenleiEntity entity = new Gson().fromJson(result, WendaFenleiEntity.class);
                if (entity.success()) {
                    // Same pattern for Q&A categories: a new entry with a set to 0 and t set to 全部
                    // collects every category's d items and is put first before saving.
                    WendaFenleiBaseEntity newEntity = new WendaFenleiBaseEntity();
                    newEntity.a = "0";
                    newEntity.t = "全部";
                    for (WendaFenleiBaseEntity en : entity.datas.categoryList) {
                        newEntity.d.addAll(en.d);
                    }
                    entity.datas.categoryList.add(0, newEntity);


                    SPHelper.getInstance().saveWendaSortList(entity.datas);
                    result_status++;
                    checkNetStatus();
                } else {
                    DialogUtils.showOneBtnDialog(SplashActivity.this, "数据错误,请重试", "退出", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            App.getInstance().exitAll();
                        }
                    });
                }
            }
        });
    }

    private void checkNetStatus() {

    }

    @Override
    protected void onDestroy() {
        // Stops the status poll so that it cannot start another activity after this one is
        // destroyed.
        handler_checkstatus.removeCallbacks(runnable_checkstatus);
        super.onDestroy();
    }
}
