/*
 * Settings screen of the mine section. On creation it sets the title, shows the logout button only
 * when InitUser reports a usable login, shows the installed version name and asks the server for
 * the support phone number. MineSettingsClick sends each tap, chosen by view id, to password
 * change, support call, update check, feedback, about or logout. The phone number fetched at start
 * is kept in kf_phone and read later by the call dialog, so the support row does nothing until
 * that request has succeeded. The update check and the logout each go through a server request and
 * act only in its callback.
 */
package com.briveto.lhjy.module.wode;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.briveto.lhjy.R;
import com.briveto.lhjy.Views.TitleBar;
import com.briveto.lhjy.base.BaseActivity;
import com.briveto.lhjy.db.SPHelper;
import com.briveto.lhjy.entity.NormalResultEntity;
import com.briveto.lhjy.entity.VersionEntity;
import com.briveto.lhjy.interfaces.NormalBooleanInterface;
import com.briveto.lhjy.interfaces.NormalDownloadInterface;
import com.briveto.lhjy.interfaces.NormalStringInterface;
import com.briveto.lhjy.main.App;
import com.briveto.lhjy.main.InitNet;
import com.briveto.lhjy.main.InitShare;
import com.briveto.lhjy.main.InitUser;
import com.briveto.lhjy.module.independent.FeedBackActivity;
import com.briveto.lhjy.module.user.ChangePwdActivity;
import com.briveto.lhjy.module.user.LoginActivity;
import com.briveto.lhjy.utils.BuildUtils;
import com.briveto.lhjy.utils.DialogNormalUtils;
import com.briveto.lhjy.utils.DialogUtils;
import com.briveto.lhjy.utils.IntentUtils;
import com.briveto.lhjy.utils.NormalUtils;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的-设置
 *
 */
@ContentView(R.layout.layout_mine_settings)
public class MineSettingsActivity extends BaseActivity {

    TitleBar titleBar;

    @ViewInject(R.id.layout_mine_settings_logout)
    Button btn_logout;

    @ViewInject(R.id.layout_mine_settings_checkversion_tv)
    private TextView tv_version;

    @ViewInject(R.id.layout_mine_settings_lxkf_tv)
    private TextView tv_phone;

    /**
     * Support phone number from the server. It stays empty until network2GetKefuPhone gets a
     * successful response, and the support row is ignored while it is empty.
     */
    String kf_phone = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initTitle();
        initViews();
    }

    private void initTitle(){
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("我的设置");

        // The logout button is shown only for a usable login. This is decided once at creation, so
        // a login change while the screen is open is not reflected here.
        if (InitUser.getInstance().canUse()){
            btn_logout.setVisibility(View.VISIBLE);
        }else{
            btn_logout.setVisibility(View.GONE);
        }
    }

    private void initViews() {
        // Shows the installed version name with a "v " prefix in front of it.
        tv_version.setText("v " + BuildUtils.getVerName(MineSettingsActivity.this));
        network2GetKefuPhone();
    }

    /**
     * 获取客服电话
     */
    private void network2GetKefuPhone() {
        RequestParams requestParams = new RequestParams("http://www.app.example/index.php?app=mobile&mod=Index&act=getSystemTel");
        InitNet.getInstance().httpGet(this, requestParams, new NormalStringInterface() {
            @Override
            public void click(String result) {
                NormalResultEntity entity = new Gson().fromJson(result, NormalResultEntity.class);
                // Only a successful result updates both the stored number and the row's text; on
                // failure both keep their previous values.
                if (entity.success()) {
                    kf_phone = entity.datas.sys_tel;
                    tv_phone.setText(entity.datas.sys_tel);
                }
            }
        });
    }

    /**
     * Shared click handler for the settings rows, chosen by view id. Password change and feedback
     * need a usable login and otherwise show the not-logged-in dialog, while about opens without
     * any login check.
     */
    public void MineSettingsClick(View v){
        switch (v.getId()){
            case R.id.layout_mine_settings_changepwd://修改密码
                if (InitUser.getInstance().canUse()){
                    startActivity(new Intent(this, ChangePwdActivity.class));
                }else {
                    InitUser.getInstance().showUnLoginDialog(this);
                }
                break;

            case R.id.layout_mine_settings_lxkf://联系客服
                // No dialog opens while the number is still empty, for example before the request
                // made at creation has answered.
                if (!TextUtils.isEmpty(kf_phone)) {
                    DialogUtils.showNormalDialog(
                            this,
                            "是否拨打客服电话 " + kf_phone,
                            "拨打",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    IntentUtils.intent2Call(MineSettingsActivity.this, kf_phone);
                                }
                            },
                            "不", null);
                }
                break;

            case R.id.layout_mine_settings_checkversion://检查更新
                network2CheckVersion();
                break;

            case R.id.layout_mine_settings_feedback://意见反馈
                if (InitUser.getInstance().canUse()) {
                    startActivity(new Intent(this, FeedBackActivity.class));
                } else {
                    InitUser.getInstance().showUnLoginDialog(this);
                }
                break;

            case R.id.layout_mine_settings_about://关于我们
                IntentUtils.intent2AboutUs(this);
                break;

            case R.id.layout_mine_settings_logout://退出登录
                DialogUtils.showNormalDialog(
                        this,
                        "确定退出登录吗?",
                        "退出",
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The session is left only after the server confirms logout. Then
                                // the stored oauth data is deleted, the login screen is started
                                // and this screen finishes; after a failed logout the screen stays
                                // as it is.
                                InitUser.getInstance().network2Logout(new NormalBooleanInterface() {
                                    @Override
                                    public void click(boolean isLogoutSuccess) {
                                        if (isLogoutSuccess) {
                                            InitShare.getInstance().deleteOauth(MineSettingsActivity.this);
                                            MineSettingsActivity.this.startActivity(new Intent(MineSettingsActivity.this,
                                                    LoginActivity.class));
                                            MineSettingsActivity.this.finish();
                                        }
                                    }
                                });
                            }
                        },
                        "点错了",
                        null
                );
                break;
        }
    }

    /**
     * 获取版本信息
     */
    private void network2CheckVersion() {
        // needCheckUpdate is false while this check is in flight and is set back to true once a
        // response arrives, whether or not that response reports success.
        App.needCheckUpdate = false;
        InitNet.getInstance().httpGet(this, InitNet.getInstance().getCheckVersionParams(), new NormalStringInterface() {
            @Override
            public void click(String result) {
                VersionEntity entity = new Gson().fromJson(result, VersionEntity.class);
                App.needCheckUpdate = true;
                if (entity.success()) {
                    // The latest version code and title are saved before the comparison, so they
                    // are stored even when no dialog follows.
                    SPHelper.getInstance().saveLatestVersion(entity.datas.getLatestVersionCode());
                    SPHelper.getInstance().saveLatestVersionName(entity.datas.title);
                    // Any difference in version code opens the update dialog, not only a higher
                    // server code. Installed 12 with server 13 shows it, and so would server 11;
                    // equal codes give the up-to-date toast instead.
                    if (BuildUtils.getVersionCode(NormalUtils.getAppContext()) != entity.datas.getLatestVersionCode()) {
                        DialogNormalUtils.showUpdateDialog(MineSettingsActivity.this, entity, new NormalDownloadInterface() {
                            @Override
                            public void geturi(Uri uri, long id) {
                                // The download's id and uri from the update dialog are passed to
                                // the inherited listener method.
                                MineSettingsActivity.this.listener(MineSettingsActivity.this, id, uri);
                            }
                        });
                    } else {
                        toast("您现在使用的是最新版本!");
                    }
                }
            }
        });
    }


}
