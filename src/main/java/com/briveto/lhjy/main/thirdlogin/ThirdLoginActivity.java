/*
 * Shows a third-party account passed in by intent extras (type, openid, display name, avatar URL)
 * and asks the server whether that openid is already bound to a local account. If it is bound, the
 * user is saved and logged in straight away. If not, login and register buttons appear; when
 * either screen returns RESULT_OK with a usable user, the openid is bound and login continues the
 * same way. Login always ends in getNecessaryData, which waits 1 s and then fires two category
 * requests. Each successful request increments the shared result_status counter, and
 * checkNetStatus opens MainActivity only once both have arrived.
 */
package com.briveto.lhjy.main.thirdlogin;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.briveto.lhjy.R;
import com.briveto.lhjy.Views.TitleBar;
import com.briveto.lhjy.base.BaseActivity;
import com.briveto.lhjy.db.SPHelper;
import com.briveto.lhjy.entity.KCZJFenleiListBaseEntity;
import com.briveto.lhjy.entity.KCZJFenleiListEntity;
import com.briveto.lhjy.entity.NormalMsgEntity;
import com.briveto.lhjy.entity.ThirdLoginResultEntity;
import com.briveto.lhjy.entity.UserInfoEntity;
import com.briveto.lhjy.entity.WendaFenleiBaseEntity;
import com.briveto.lhjy.entity.WendaFenleiEntity;
import com.briveto.lhjy.interfaces.NormalStringInterface;
import com.briveto.lhjy.main.InitNet;
import com.briveto.lhjy.main.InitUser;
import com.briveto.lhjy.main.MainActivity;
import com.briveto.lhjy.module.user.LoginActivity;
import com.briveto.lhjy.module.user.RegisterActivity;
import com.briveto.lhjy.utils.DialogUtils;
import com.briveto.lhjy.utils.IntentUtils;
import com.briveto.lhjy.utils.NormalUtils;
import com.umeng.analytics.MobclickAgent;

import org.xutils.http.RequestParams;

/**
 * 第三方登录页面
 */
public class ThirdLoginActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_third_login);
        // findViews must run before initIntent, because initView writes the avatar and name into
        // the img and tv_account fields it fills.
        findViews();
        initIntent();
    }

    ImageView img;
    TextView tv_account, tv_status;
    Button btn_login, btn_register;

    /**
     * 初始化view
     */
    private void findViews() {
        img = (ImageView) findViewById(R.id.layout_third_login_img);
        tv_account = (TextView) findViewById(R.id.layout_third_login_account);
        tv_status = (TextView) findViewById(R.id.layout_third_login_status);
        btn_login = (Button) findViewById(R.id.layout_third_login_login);
        btn_register = (Button) findViewById(R.id.layout_third_login_register);
    }


    /**
     * Filled only from intent extras in initIntent. type is compared against "qq" and "weixin",
     * and any other value is treated as the third provider throughout.
     */
    String name, type, openid, url;

    /**
     * 初始化intent
     */
    private void initIntent() {
        name = getIntent().getStringExtra(IntentUtils.INTENT_TLOGIN_NAME);
        url = getIntent().getStringExtra(IntentUtils.INTENT_TLOGIN_URL);
        type = getIntent().getStringExtra(IntentUtils.INTENT_TLOGIN_TYPE);
        openid = getIntent().getStringExtra(IntentUtils.INTENT_TLOGIN_OPENID);
        // A missing type or openid ends the screen before any title, view or network work runs.
        if (TextUtils.isEmpty(type) || TextUtils.isEmpty(openid)) {
            toast("数据错误!");
            finish();
            return;
        }
        initTitle();
        initView();
        if (TextUtils.isEmpty(openid))
            DialogUtils.showErrorDialog(ThirdLoginActivity.this);
        else network2CheckTLogin();
    }

    /**
     * 初始化标题
     */
    private void initTitle() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        // For example, type "qq" gives the QQ title, "weixin" gives the WeChat title, and anything
        // else (such as "sina") gives the Weibo title.
        titleBar.setTitle("qq".equals(type) ? "QQ登录" : ("weixin".equals(type) ? "微信登录" : "微博登陆"));
    }

    /**
     * 初始化view
     */
    private void initView() {
        // A local icon is shown first so the view is never blank. Every non-"qq" type, including
        // the third provider, gets the WeChat icon, and the remote avatar is loaded over it only
        // when a URL was supplied.
        img.setImageResource("qq".equals(type) ? R.mipmap.icon_qq : R.mipmap.icon_wechat);
        // 加载图片
        if (!TextUtils.isEmpty(url))
            NormalUtils.display(img, url, true, "qq".equals(type) ? R.mipmap.icon_qq : R.mipmap.icon_wechat);

        tv_account.setText(name);
    }

    /**
     * 查询tlogin有没有绑定的接口
     */
    private void network2CheckTLogin() {
        // The loading dialog opened here is dismissed at the start of the response callback.
        DialogUtils.showLoading(this);
        RequestParams requestParams = new RequestParams("https://www.lessons-host.example/index.php?app=mobile&mod=Passport&act=checkOtherLogin");
        requestParams.addBodyParameter("key", openid);
        // Maps the local type to the server code QQ, WX or WB. The bind request and the analytics
        // sign-in below use the same mapping.
        requestParams.addBodyParameter("type", "qq".equals(type) ? "QQ" : "weixin".equals(type) ? "WX" : "WB");
        InitNet.getInstance().httpGet(requestParams, new NormalStringInterface() {
            @Override
            public void click(String result) {
                DialogUtils.dismissLoading();
                // If the response is not successful, nothing happens after the loading dialog
                // closes, so the screen stays in its initial state.
                ThirdLoginResultEntity entity = new Gson().fromJson(result, ThirdLoginResultEntity.class);
                if (entity.success()) {
                    // For a bound account, sign-in is recorded under the provider code, and the
                    // server-returned uname fills both the first and fourth constructor arguments
                    // of the saved user. getNecessaryData then starts the category loading, and
                    // the push alias is set for the uid.
                    if (entity.datas.is_bind) {
                        // 友盟统计登录
                        MobclickAgent.onProfileSignIn("qq".equals(type) ? "QQ" :
                                "weixin".equals(type) ? "WX" : "WB", entity.datas.uid);
                        // 已绑定直接登录
                        SPHelper.getInstance().saveUserInfo(new UserInfoEntity(entity.datas.uname, entity.datas.password, entity.datas.uid, entity.datas.uname, entity.datas.sex, entity.datas.src));
                        getNecessaryData();
                        //设定账号登陆后的极光推送alis
                        InitUser.getInstance().network2SetJpushAlis(entity.datas.uid);
                    } else {
                        // For an unbound account, a bind prompt is shown and both buttons become
                        // visible; ThirdLoginClick handles their clicks.
                        tv_status.setText("请与您的星辰学堂账号绑定");
                        btn_login.setVisibility(View.VISIBLE);
                        btn_register.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * 获取必要的数据
     */
    private void getNecessaryData() {
        // This blocking message stays up until checkNetStatus calls dismissAll after both category
        // requests succeed.
        DialogUtils.showOneBtnDialog(ThirdLoginActivity.this,"登录成功，正在初始化数据，请稍候...","",null);
        // After a 1000 ms delay both requests are started back to back without waiting on each
        // other. Completion order does not matter because each only bumps the counter.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                network2GetKCZJSortList();
                network2GetWendaSortList();
            }
        }, 1000);
    }

    /**
     * 检查网络请求状态
     */
    private void checkNetStatus() {
        // 跳转到主页面
        if (result_status == 2) {
            // Reached only when result_status is 2: the first completed request leaves it at 1 and
            // does nothing. This activity is not finished here.
            DialogUtils.dismissAll();
            Intent intent = new Intent(ThirdLoginActivity.this, MainActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 点击事件
     *
     * @param view
     */
    public void ThirdLoginClick(View view) {
        // The login screen is opened with INTENT_KEY set to true. Both branches use distinct
        // request codes, which onActivityResult matches.
        switch (view.getId()) {
            case R.id.layout_third_login_login:
                startActivityForResult(new Intent(ThirdLoginActivity.this, LoginActivity.class).putExtra(IntentUtils.INTENT_KEY, true), IntentUtils.REQUEST_CODE_TLOGIN);
                break;
            case R.id.layout_third_login_register:
                startActivityForResult(new Intent(ThirdLoginActivity.this, RegisterActivity.class), IntentUtils.REQUEST_CODE_TREGISTER);
                break;
        }
    }

    /**
     * 登录或者注册成功后自动绑定tlogin
     */
    private void autoTlogin() {
        // Binding is attempted only when a logged-in user is available; otherwise the return is
        // silently ignored.
        if (InitUser.getInstance().canUse()) {
            network2bindTlogin();
        }
    }

    /**
     * 绑定tlogin的接口
     */
    private void network2bindTlogin() {
        DialogUtils.showLoading(this);
        RequestParams requestParams = new RequestParams("https://www.lessons-host.example/index.php?app=mobile&mod=Passport&act=otherLoginBind");
        // Sends the same openid key and type code as the bind check, so the server binds the
        // account that was reported as unbound.
        requestParams.addBodyParameter("key", openid);
        requestParams.addBodyParameter("type", "qq".equals(type) ? "QQ" : "weixin".equals(type) ? "WX" : "WB");
        InitNet.getInstance().httpGet(requestParams, new NormalStringInterface() {
            @Override
            public void click(String result) {
                DialogUtils.dismissLoading();
                NormalMsgEntity normalMsgEntity = new Gson().fromJson(result, NormalMsgEntity.class);
                // A successful bind goes straight into the same data loading as an already-bound
                // login; a failure shows the server's error text.
                if (normalMsgEntity.success()) {
                    // 绑定成功后直接登陆
                    getNecessaryData();
                } else {
                    toast(normalMsgEntity.datas.error);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes lead to the same auto-bind. Any other result code, such as a
        // cancelled login, leaves the screen unchanged.
        if (resultCode == RESULT_OK && requestCode == IntentUtils.REQUEST_CODE_TLOGIN)
            autoTlogin();
        else if (resultCode == RESULT_OK && requestCode == IntentUtils.REQUEST_CODE_TREGISTER)
            autoTlogin();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!InitUser.getInstance().canUse()) {
        }
    }

    /**
     * 获取课程章节分类
     */
    private void network2GetKCZJSortList() {
        RequestParams requestParams = new RequestParams("http://www.lessons-host.example/index.php?app=mobile&mod=Video&act=index");
        InitNet.getInstance().httpGet(requestParams, new NormalStringInterface() {
            @Override
            public void click(String result) {
                KCZJFenleiListEntity entity = new Gson().fromJson(result, KCZJFenleiListEntity.class);
                if (entity.success()) {
                    // Builds a synthetic "All" category with id "0" whose children are every
                    // category's children concatenated. For example, categories A (2 children) and
                    // B (3 children) become [All(5), A, B].
                    KCZJFenleiListBaseEntity newEntity = new KCZJFenleiListBaseEntity();
                    newEntity.zy_video_category_id = "0";
                    newEntity.title = "全部";
                    for (KCZJFenleiListBaseEntity en : entity.datas.selCate) {
                        newEntity.childlist.addAll(en.childlist);
                    }
                    entity.datas.selCate.add(0, newEntity);
                    // The stored list includes the synthetic entry at index 0.
                    SPHelper.getInstance().saveKCZJSortList(entity.datas);
                    // One of the two increments that checkNetStatus waits for.
                    result_status++;
                    checkNetStatus();
                } else {
                    DialogUtils.showOneBtnDialog(ThirdLoginActivity.this, "数据错误,请重试", "好吧", null);
                }
            }
        });
    }

    /**
     * 获取疑难解答分类
     */
    private void network2GetWendaSortList() {
        RequestParams requestParams = new RequestParams("http://www.lessons-host.example/index.php?app=mobile&mod=Wenda&act=category");
        InitNet.getInstance().httpGet(requestParams, new NormalStringInterface() {
            @Override
            public void click(String result) {
                WendaFenleiEntity entity = new Gson().fromJson(result, WendaFenleiEntity.class);
                if (entity.success()) {
                    // Same synthetic "All" entry as the course list: a is "0", t is "All", and d
                    // collects every category's d list, inserted at index 0.
                    WendaFenleiBaseEntity newEntity = new WendaFenleiBaseEntity();
                    newEntity.a = "0";
                    newEntity.t = "全部";
                    for (WendaFenleiBaseEntity en : entity.datas.categoryList) {
                        newEntity.d.addAll(en.d);
                    }
                    entity.datas.categoryList.add(0, newEntity);
                    SPHelper.getInstance().saveWendaSortList(entity.datas);
                    // The second increment; whichever request finishes last brings the counter to
                    // 2.
                    result_status++;
                    checkNetStatus();
                } else {
                    DialogUtils.showOneBtnDialog(ThirdLoginActivity.this, "数据错误,请重试", "好吧", null);
                }
            }
        });
    }

    /**
     * Shared completion counter for the two category requests; it starts at 0 and navigation
     * happens at 2.
     */
    int result_status = 0;
}
