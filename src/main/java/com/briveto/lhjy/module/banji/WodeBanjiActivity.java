/*
 * Shows a class's details with tabs for its Q&A and notices, plus student and homework management
 * when opened by the head teacher. The launching intent supplies the class id and a head-teacher
 * flag. Without an id, only an error dialog appears and nothing else is set up. With an id, the
 * page requests the class info and builds the tabs only after that request succeeds, because the
 * fragments' shared argument bundle needs the head teacher id and class name from the response. A
 * broadcast receiver registered during setup refreshes the notice tab on a push and is removed in
 * onDestroy.
 */
package com.briveto.lhjy.module.banji;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.briveto.lhjy.R;
import com.briveto.lhjy.base.BaseFragmentActivity;
import com.briveto.lhjy.entity.BanjiDetailInfoEntity;
import com.briveto.lhjy.interfaces.NormalStringInterface;
import com.briveto.lhjy.main.InitNet;
import com.briveto.lhjy.module.banji.zuoye.ZuoyeManageListFragment;
import com.briveto.lhjy.module.kecheng.detail.KechengDetailTabAdapter;
import com.briveto.lhjy.utils.DialogUtils;

import java.util.ArrayList;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的班级页面
 */
@ContentView(R.layout.layout_wdbj)
public class WodeBanjiActivity extends BaseFragmentActivity {
    /**
     * tablayout, 选项卡, 问答/通告/学生管理/作业管理
     */
    @ViewInject(R.id.layout_wdsc_tab)
    private TabLayout tabLayout;
    /**
     * viewpager, 选项卡adapter
     */
    @ViewInject(R.id.layout_wdsc_viewpager)
    private ViewPager viewPager;
    KechengDetailTabAdapter viewpagerAdapter;
    /**
     * 各种控件
     */
    @ViewInject(R.id.layout_wdbj_phone)
    private TextView tv_phone;//班级电话
    @ViewInject(R.id.layout_wdbj_nums)
    private TextView tv_nums;//班级人数
    @ViewInject(R.id.layout_wdbj_classadmin)
    private TextView tv_admin;//班主任
    @ViewInject(R.id.layout_wdbj_class)
    private TextView tv_name;//班级名称
    @ViewInject(R.id.layout_wdbj_classadmin_head)
    private LinearLayout layout_head;//班级电话布局

    /**
     * id
     */
    String gid = "";//传递过来的班级id
    /**
     * 是否是班主任页面
     */
    boolean isManage = false;

    /**
     * 选项卡
     */
    BanjiXSGLFragment banjiXSGLFragment;//学生管理页面
    WodeBanjiWendaFragment wodeBanjiWendaFragment;//我的班级 - 班级问答
    WodeBanjiTongzhiFragment wodeBanjiTongzhiFragment;//班级通知页面
    ZuoyeManageListFragment zuoyeManageListFragment;//作业管理页面
    /**
     * The adapter pairs fragments and fragments_title by index, so both lists must stay the same
     * length and order.
     */
    ArrayList<Fragment> fragments = new ArrayList<>();
    ArrayList<String> fragments_title = new ArrayList<>();
    /**
     * 传递用到的变量
     */
    String banji_name = "";//班级名称
    String bzr_id;//班主任id

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initIntent();
    }

    /**
     * 初始化得到intent数据
     */
    private void initIntent() {
        gid = getIntent().getStringExtra("INTENT_KEY");//班级id
        isManage = getIntent().getBooleanExtra("INTENT_KEY_2", false);//是否是班主任进入的: true
        if (isManage)
            toast("友情提示：长按问答、通知可删除");
        // initViews, and with it the receiver registration, runs only when a class id is present.
        if (!TextUtils.isEmpty(gid))
            initViews();
        else DialogUtils.showErrorDialog(this);

    }

    /**
     * 初始化页面
     */
    private void initViews() {
        // The class phone header is hidden when the head teacher opens the page.
        layout_head.setVisibility(isManage ? View.GONE : View.VISIBLE);

        //得到数据
        network2GetData();
        //广播
        initBroadcastReceiver();
    }

    /**
     * 初始化选项卡
     */
    private void initTab() {
        // Each call appends tabs and list entries rather than replacing them.
        wodeBanjiWendaFragment = new WodeBanjiWendaFragment();
        wodeBanjiTongzhiFragment = new WodeBanjiTongzhiFragment();
        if (isManage) {
            banjiXSGLFragment = new BanjiXSGLFragment();
            zuoyeManageListFragment = new ZuoyeManageListFragment();
        }
        //添加参数
        addBundle();

        TabLayout.Tab tab1 = tabLayout.newTab();
        tab1.setText("问答");
        tabLayout.addTab(tab1);

        TabLayout.Tab tab2 = tabLayout.newTab();
        tab2.setText("通告");
        tabLayout.addTab(tab2);

        fragments_title.add("问答");
        fragments_title.add("通告");

        fragments.add(wodeBanjiWendaFragment);
        fragments.add(wodeBanjiTongzhiFragment);

        if (isManage) {
            TabLayout.Tab tab3 = tabLayout.newTab();
            tab3.setText("学生管理");
            tabLayout.addTab(tab3);
            fragments_title.add("学生管理");
            fragments.add(banjiXSGLFragment);
            TabLayout.Tab tab4 = tabLayout.newTab();
            tab4.setText("作业管理");
            tabLayout.addTab(tab4);
            fragments_title.add("作业管理");
            fragments.add(zuoyeManageListFragment);
        }


        viewpagerAdapter = new KechengDetailTabAdapter(getSupportFragmentManager(), fragments, fragments_title);
        // When the pager exists, setupWithViewPager rebuilds the tabs from the adapter, replacing
        // the ones added by hand above.
        if (viewPager != null) {
            viewPager.setAdapter(viewpagerAdapter);
            tabLayout.setupWithViewPager(viewPager);
        }
        // Child 0 of a TabLayout is its strip of tab views; dividers are drawn between tabs with
        // 25 px of padding.
        LinearLayout linearLayout = (LinearLayout) tabLayout.getChildAt(0);
        linearLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        linearLayout.setBackgroundResource(R.color.white);
        linearLayout.setDividerDrawable(ContextCompat.getDrawable(this, R.drawable.layout_divider_vertical));
        linearLayout.setDividerPadding(25);

    }

    /**
     * 网络请求得到数据
     */
    private void network2GetData() {
        RequestParams params = new RequestParams("http://www.app-server.example/index.php?app=mobile&mod=User&act=classInfo");
        params.addBodyParameter("class_id", gid);//班级id
        InitNet.getInstance().httpGet(this, params, new NormalStringInterface() {
            @Override
            public void click(String result) {
                BanjiDetailInfoEntity entity = new Gson().fromJson(result, BanjiDetailInfoEntity.class);
                if (entity.success()) {
                    //网络请求正常
                    tv_phone.setText(entity.datas.user_phone);
                    tv_name.setText(entity.datas.group_name);
                    tv_nums.setText(entity.datas.member_count + "人");
                    tv_admin.setText(entity.datas.user_name);//班主任名字
                    banji_name = entity.datas.group_name;//班级名称
                    // Set before initTab so that addBundle places them in the fragments'
                    // arguments.
                    bzr_id = entity.datas.bzr_uid;//班主任id
                    initTab();
                } else {
                    toast(entity.datas.error);
                }
            }
        });
    }

    /**
     * 添加参数
     */
    private void addBundle() {
        // One bundle is shared by all fragments: INTENT_KEY is the class id, INTENT_KEY_2 the head
        // teacher id, INTENT_KEY_3 the head-teacher flag and INTENT_KEY_4 the class name.
        Bundle bundle = new Bundle();
        bundle.putString("INTENT_KEY", gid);
        bundle.putString("INTENT_KEY_2", bzr_id);
        bundle.putBoolean("INTENT_KEY_3", isManage);//是否是班主任进入页面
        bundle.putString("INTENT_KEY_4", banji_name);//班级名称
        wodeBanjiWendaFragment.setArguments(bundle);
        wodeBanjiTongzhiFragment.setArguments(bundle);
        if (isManage) {
            banjiXSGLFragment.setArguments(bundle);
            zuoyeManageListFragment.setArguments(bundle);
        }
    }

    /**
     * fragment的提问点击事件,转发过来
     */
    public void WDBJWendaClick(View v) {
        // Forwards the Q&A fragment's view clicks; wodeBanjiWendaFragment exists only after the
        // class info has loaded.
        wodeBanjiWendaFragment.WDBJWendaClick(v);
    }


    /**
     * 点击事件
     *
     * @param view
     */
    public void WodeBanjiClick(View view) {
        switch (view.getId()) {
            case R.id.layout_wdbj_back:
                finish();
                break;

            default:
                break;
        }
    }

    /**
     * Stays null when there is no class id; onDestroy checks for this.
     */
    BroadcastReceiver pushreceiver;

    /**
     * 新消息,刷新通告
     */
    public void initBroadcastReceiver() {
        pushreceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The filter matches the MY_BROADCAST action, and the receiver also requires the
                // broad_rec extra to hold that same string.
                String str = intent.getStringExtra("broad_rec");
                //班级信息未加载时还没有通告页
                if ("android.intent.action.MY_BROADCAST".equals(str) && wodeBanjiTongzhiFragment != null)
                    wodeBanjiTongzhiFragment.updateNetworkData();
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.MY_BROADCAST");
        // Registered on the activity, so it must be unregistered in onDestroy.
        registerReceiver(pushreceiver, filter);
    }

    @Override
    protected void onDestroy() {
        //没有班级id时广播未注册
        if (pushreceiver != null)
            unregisterReceiver(pushreceiver);
        super.onDestroy();
    }
}
