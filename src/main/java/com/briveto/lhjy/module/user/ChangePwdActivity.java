/*
 * Lets the user change their password. submit checks the old password and the new one, typed
 * twice, with RegUtils.isPassword, then posts them to the server. On success the saved password is
 * cleared and LoginActivity opens, so the user signs in again with the new password.
 */
package com.briveto.lhjy.module.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.briveto.lhjy.R;
import com.briveto.lhjy.Views.TitleBar;
import com.briveto.lhjy.base.BaseActivity;
import com.briveto.lhjy.db.SPHelper;
import com.briveto.lhjy.entity.NormalMsgEntity;
import com.briveto.lhjy.interfaces.NormalStringInterface;
import com.briveto.lhjy.main.InitNet;
import com.briveto.lhjy.utils.DialogUtils;
import com.briveto.lhjy.utils.RegUtils;

import org.xutils.http.RequestParams;

public class ChangePwdActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // The layout is set here, before initTitle and findViews, because both of them look up
        // views in it.
        setContentView(R.layout.layout_changepwd);
        initTitle();
        findViews();
    }

    TitleBar titleBar;
    private void initTitle(){
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("修改密码");
    }

    EditText edt_pwd_old;
    EditText edt_pwd;
    EditText edt_pwd2;
    private void findViews(){
        edt_pwd_old = (EditText) findViewById(R.id.layout_changepwd_edt_oldpwd);
        edt_pwd = (EditText) findViewById(R.id.layout_changepwd_edt_pwd);
        edt_pwd2 = (EditText) findViewById(R.id.layout_changepwd_edt_pwd2);
    }

    private void submit(){
        String old_pwd = edt_pwd_old.getText().toString();
        // The old password must pass the same format check as the new ones, so a malformed old
        // value is rejected locally and no request is sent.
        if(TextUtils.isEmpty(old_pwd) || !RegUtils.isPassword(old_pwd)){
            toast("请输入原密码");
            return;
        }
        String new_pwd = edt_pwd.getText().toString();
        if(TextUtils.isEmpty(new_pwd) || !RegUtils.isPassword(new_pwd)){
            toast("请输入6-16位字母和数字新密码");
            return;
        }
        String new_pwd_2 = edt_pwd2.getText().toString();
        if(TextUtils.isEmpty(new_pwd_2) || !RegUtils.isPassword(new_pwd_2)){
            toast("请确认输入新密码");
            return;
        }
        if(!new_pwd.equals(new_pwd_2)){
            toast("两次密码输入不一致");
            return;
        }
        network2ChangePwd(old_pwd,new_pwd);
    }

    /**
     * @param oldpwd 旧密码
     * @param newpwd 新密码
     */
    private void network2ChangePwd(String oldpwd,String newpwd){
        DialogUtils.showLoading(this);
        RequestParams requestParams = new RequestParams("https://www.app-host.example/index.php?app=mobile&mod=Passport&act=doModifyPassword");
        requestParams.addBodyParameter("oldpassword",oldpwd);
        requestParams.addBodyParameter("password",newpwd);
        // submit has already checked that the two new entries are equal, so the same value fills
        // both password and repassword.
        requestParams.addBodyParameter("repassword",newpwd);
        InitNet.getInstance().httpPost(this,requestParams, new NormalStringInterface() {
            @Override
            public void click(String result) {
                DialogUtils.dismissLoading();
                NormalMsgEntity normalMsgEntity = new Gson().fromJson(result,NormalMsgEntity.class);
                if(normalMsgEntity.success()){
                    toast("修改成功");
                    // Only the saved password is cleared, and other stored user info is kept.
                    // Finishing removes this screen, so going back from the login screen does not
                    // return here.
                    SPHelper.getInstance().clearUserPwd();
                    startActivity(new Intent(ChangePwdActivity.this,LoginActivity.class));
                    finish();
                }
                else{
                    toast(normalMsgEntity.datas.error);
                }
            }


        });

    }
    
    /**
     * Only the confirm button's id triggers submit; any other view id is ignored.
     */
    public void ChangePwdClick(View view){
        switch (view.getId()){
            case R.id.layout_changepwd_btn_ok:
                submit();
                break;
        }
    }



}
