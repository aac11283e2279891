/*
 * Handles sign-in by name and password, with links to password reset, registration and QQ or
 * WeChat login through InitShare. A successful InitUser login either returns RESULT_OK to the
 * caller when the intent flag needHide is set, or loads two category lists and opens MainActivity
 * once both have been saved. result_status counts those saves and checkNetStatus acts when it
 * reaches two, so the order in which the responses arrive does not matter. The title back arrow
 * and the back key share one rule: when a user is usable they show an exit dialog, otherwise the
 * screen simply finishes.
 */
package com.briveto.lhjy.module.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.briveto.lhjy.R;
import com.briveto.lhjy.Views.TitleBar;
import com.briveto.lhjy.base.BaseActivity;
import com.briveto.lhjy.db.SPHelper;
import com.briveto.lhjy.entity.KCZJFenleiListBaseEntity;
import com.briveto.lhjy.entity.KCZJFenleiListEntity;
import com.briveto.lhjy.entity.WendaFenleiBaseEntity;
import com.briveto.lhjy.entity.WendaFenleiEntity;
import com.briveto.lhjy.interfaces.NormalBooleanInterface;
import com.briveto.lhjy.interfaces.NormalStringInterface;
import com.briveto.lhjy.main.InitNet;
import com.briveto.lhjy.main.InitShare;
import com.briveto.lhjy.main.InitUser;
import com.briveto.lhjy.main.MainActivity;
import com.briveto.lhjy.utils.DialogUtils;
import com.briveto.lhjy.utils.IntentUtils;
import com.briveto.lhjy.utils.RegUtils;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.xutils.http.RequestParams;

public class LoginActivity extends BaseActivity {
    EditText edt_uname, edt_pwd;
    LinearLayout layout_bottom_tlogin;
    TitleBar titleBar;
    /**
     * True when the launching intent asks this screen only to authenticate and hand control back
     * instead of starting the main flow.
     */
    boolean needHide;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_login);
        initTitle();
        findViews();
        initIntent();
    }

    private void initTitle() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("登录");
        titleBar.setBackClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (InitUser.getInstance().canUse()){
                    DialogUtils.showExitDialog(LoginActivity.this);
                }else {
                    finish();
                }
            }
        });
    }

    private void findViews() {
        edt_uname = (EditText) findViewById(R.id.layout_login_edt_phone);
        edt_pwd = (EditText) findViewById(R.id.layout_login_edt_pwd);
        layout_bottom_tlogin = (LinearLayout) findViewById(R.id.layout_login_bottom_tlogin);
    }

    private void initIntent() {
        needHide = getIntent().getBooleanExtra(IntentUtils.INTENT_KEY, false);
        // In that mode the third-party login row is hidden, so only password login is offered.
        layout_bottom_tlogin.setVisibility(needHide ? View.GONE : View.VISIBLE);
        // Prefills the saved account and password and moves the cursor to the end of the account
        // text.
        if (SPHelper.getInstance().getUserInfo()!=null){
            edt_uname.setText(SPHelper.getInstance().getUserInfo().account);
            edt_uname.setSelection(edt_uname.getText().toString().length());
            edt_pwd.setText(SPHelper.getInstance().getUserInfo().pwd);
        }
    }

    public void LoginClick(View view) {
        switch (view.getId()) {
            case R.id.layout_login_btn_login:
                login();
                break;
            case R.id.layout_login_forgot_layout:
                startActivity(new Intent(this, ForgotPwdActivity.class));
                break;
            case R.id.layout_login_login_qq_layout:
                //QQ登录
                if (InitShare.getInstance().checkInstall(this, SHARE_MEDIA.QQ)) {
                    InitShare.getInstance().QQLogin(this);
                } else {
                    toast("未检测到QQ客户端，请下载客户端或更新至最新版!");
                }
                break;
            case R.id.layout_login_login_wechat_layout:
                //微信登录
                if (InitShare.getInstance().checkWXInstall(this)) {
                    InitShare.getInstance().WechatLogin(this);
                } else {
                    toast("未检测到微信客户端，请下载客户端或更新至最新版!");
                }

                break;

            case R.id.layout_login_register:
                // Started for a result; onActivityResult below finishes this screen when
                // registration returns RESULT_OK.
                startActivityForResult(new Intent(this, RegisterActivity.class), IntentUtils.REQUEST_CODE_REGISTER);
                break;
        }
    }

    private void login() {
        String uname = edt_uname.getText().toString();
        String pwd = edt_pwd.getText().toString();
        // Empty fields get their own message before the format checks run.
        if (TextUtils.isEmpty(uname) || TextUtils.isEmpty(pwd)) {
            toast("用户名或密码不能为空");
            return;
        }
        if (!RegUtils.isPassword(pwd) || !RegUtils.canUseName(uname)) {
            toast("请输入正确的用户名和6-16位密码");
            return;
        }

        DialogUtils.showLoading(this);
        // A false result only dismisses the loading dialog; the entered fields stay as they are.
        InitUser.getInstance().network2Login(uname, pwd, new NormalBooleanInterface() {
            @Override
            public void click(boolean result) {
                DialogUtils.dismissLoading();
                if (result) {
                    if (needHide) {
                        setResult(RESULT_OK);
                        finish();
                    }else {
                        DialogUtils.showOneBtnDialog(LoginActivity.this,"登录成功，正在初始化数据，请稍候...","",null);
                        // Both category requests start one second after the success dialog appears
                        // and run independently; each bumps result_status only when its data
                        // parsed as success.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                network2GetKCZJSortList();
                                network2GetWendaSortList();
                            }
                        },1000);
                    }

                }
            }
        });
    }
    /**
     * Counts category lists saved after login; 2 means both are in place.
     */
    int result_status=0;

    private void network2GetWendaSortList() {
        RequestParams requestParams = new RequestParams("http://www.app.example/index.php?app=mobile&mod=Wenda&act=category");
        InitNet.getInstance().httpGet(requestParams, new NormalStringInterface() {
            @Override
            public void click(String result) {
                WendaFenleiEntity entity = new Gson().fromJson(result, WendaFenleiEntity.class);
                if (entity.success()) {
                    // Builds a first category with id 0 whose d list gathers every other
                    // category's d entries. It is filled before being inserted at index 0, so it
                    // never contains itself: categories with 2 and 3 entries give a head holding
                    // 5.
                    WendaFenleiBaseEntity newEntity=new WendaFenleiBaseEntity();
                    newEntity.a="0";
                    newEntity.t="全部";
                    for (WendaFenleiBaseEntity en:entity.datas.categoryList){
                        newEntity.d.addAll(en.d);
                    }
                    entity.datas.categoryList.add(0,newEntity);
                    SPHelper.getInstance().saveWendaSortList(entity.datas);
                    result_status++;
                    checkNetStatus();
                } else {
                    // result_status is not bumped here, so checkNetStatus cannot move on to
                    // MainActivity from this path.
                    DialogUtils.showOneBtnDialog(LoginActivity.this, "数据错误,请重试", "好吧", null);
                }
            }
        });
    }
    /**
     * Closes all dialogs, including the initialization message, before replacing this screen with
     * MainActivity.
     */
    private void checkNetStatus(){
        if (result_status==2){
            DialogUtils.dismissAll();
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    private void network2GetKCZJSortList() {
        RequestParams requestParams = new RequestParams("http://www.app.example/index.php?app=mobile&mod=Video&act=index");
        InitNet.getInstance().httpGet(requestParams, new NormalStringInterface() {
            @Override
            public void click(String result) {
                KCZJFenleiListEntity entity = new Gson().fromJson(result, KCZJFenleiListEntity.class);
                if (entity.success()) {
                    // Same pattern as the Wenda list: an id 0 head gathers every childlist and is
                    // put in front before saving.
                    KCZJFenleiListBaseEntity newEntity=new KCZJFenleiListBaseEntity();
                    newEntity.zy_video_category_id="0";
                    newEntity.title="全部";
                    for (KCZJFenleiListBaseEntity en:entity.datas.selCate){
                        newEntity.childlist.addAll(en.childlist);
                    }
                    entity.datas.selCate.add(0,newEntity);
                    SPHelper.getInstance().saveKCZJSortList(entity.datas);
                    result_status++;
                    checkNetStatus();
                } else {
                    DialogUtils.showOneBtnDialog(LoginActivity.this, "数据错误,请重试", "好吧", null);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to UMShareAPI first, so the share SDK can complete the QQ or WeChat
        // authorization started above.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        // After a successful registration the screen finishes either way; MainActivity opens only
        // when needHide is false.
        if (resultCode == RESULT_OK && requestCode == IntentUtils.REQUEST_CODE_REGISTER) {
            if (!needHide) {
                startActivity(new Intent(this, MainActivity.class));
            }
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        if (InitUser.getInstance().canUse()){
            DialogUtils.showExitDialog(LoginActivity.this);
        }else {
            finish();
        }
    }
}
