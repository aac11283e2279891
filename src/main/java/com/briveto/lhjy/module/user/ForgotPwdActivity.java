/*
 * Drives the password-reset screen: the user enters a phone number, requests a verification code,
 * then submits the code with a new password entered twice. Each step validates input locally with
 * RegUtils before posting through InitNet. Each response is parsed by Gson into NormalMsgEntity,
 * whose success() decides between showing the server's error and going on. A successful code
 * request records the send time in SPHelper and starts a background thread that posts countdown
 * messages to smsTimeHandler, which swaps the send button for a seconds label until sixty seconds
 * have passed.
 */
package com.briveto.lhjy.module.user;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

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

public class ForgotPwdActivity extends BaseActivity {
    TitleBar titleBar;
    EditText edt_phone  ,edt_pwd,  edt_pwd2, edt_yzm;
    /**
     * btn_yzm and tv_yzm_time share one place on screen; smsTimeHandler keeps exactly one of them
     * visible.
     */
    TextView btn_yzm, tv_yzm_time;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_forgotpwd);

        initTitle();
        findViews();
    }

    private void initTitle() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setBackTxt("登录");
        titleBar.setTitle("找回密码");
    }

    private void findViews() {
        edt_phone = (EditText) findViewById(R.id.layout_forgotpwd_edt_phone);
        btn_yzm = (TextView) findViewById(R.id.layout_forgotpwd_btn_yzm);
        edt_yzm = (EditText) findViewById(R.id.layout_forgotpwd_edt_yzm);
        edt_pwd = (EditText) findViewById(R.id.layout_forgotpwd_edt_pwd);
        edt_pwd2 = (EditText) findViewById(R.id.layout_forgotpwd_edt_pwd2);
        tv_yzm_time= (TextView) findViewById(R.id.layout_forgotpwd_btn_yzm_time);
    }

    /**
     * An empty or malformed number stops here, so no request is sent and no countdown starts.
     */
    private void sendYzm() {
        String phone = edt_phone.getText().toString();
        if (TextUtils.isEmpty(phone)||!RegUtils.isMobileNum(phone)) {
            toast("请输入正确的手机号");
            return;
        }
        network2SendYZM(phone);
    }

    /**
     * The loading dialog is dismissed first in the callback for both outcomes. Only a success()
     * response starts the countdown, so a failed request leaves the send button usable.
     */
    private void network2SendYZM(String mobile) {
        //发送验证码
        DialogUtils.showLoading(this);
        RequestParams requestParams =new RequestParams("http://www.app.example/index.php?app=mobile&mod=Passport&act=getVerify");
        requestParams.addBodyParameter("phone",mobile);
        InitNet.getInstance().httpPost(requestParams, new NormalStringInterface() {
            @Override
            public void click(String result) {
                DialogUtils.dismissLoading();
                NormalMsgEntity normalMsgEntity = new Gson().fromJson(result, NormalMsgEntity.class);
                if (normalMsgEntity.success()){
                    toast("验证码已下发，请注意查收");
                    // The countdown is measured from when the server confirmed the send, not from
                    // the tap.
                    startSmsTimeThread(System.currentTimeMillis());
                }else {
                    toast(normalMsgEntity.datas.error);
                }
            }
        });
    }


    /**
     * Fields are checked in screen order and the first failure returns, so only one toast appears:
     * phone, code format, password rules, a valid confirmation, then equality of the two
     * passwords.
     */
    private void submit() {
        String phone = edt_phone.getText().toString();
        if (TextUtils.isEmpty(phone)||!RegUtils.isMobileNum(phone)) {
            toast("请输入正确的手机号");
            return;
        }

        String yzm = edt_yzm.getText().toString();
        if (TextUtils.isEmpty(yzm)||!RegUtils.checkYzm(yzm)) {
            toast("请输入正确的验证码");
            return;
        }

        String pwd = edt_pwd.getText().toString();
        if (TextUtils.isEmpty(pwd) || !RegUtils.isPassword(pwd)) {
            toast("请输入6-16位字母和数字新密码");
            return;
        }
        String pwd_second = edt_pwd2.getText().toString();
        if (TextUtils.isEmpty(pwd_second) || !RegUtils.isPassword(pwd_second)) {
            toast("请确认输入新密码");
            return;
        }
        if (!pwd.equals(pwd_second)) {
            toast("两次密码输入不一致");
            return;
        }

        network2ForgotPwd(phone,yzm,pwd);
    }


    private void network2ForgotPwd(String mobile ,String code ,String pwd){
        DialogUtils.showLoading(this);
        RequestParams requestParams =new RequestParams("https://www.app.example/index.php?app=mobile&mod=Passport&act=repwdhandle");
        requestParams.addBodyParameter("phone",mobile);
        requestParams.addBodyParameter("pwd",pwd);
        // The confirmation is not sent on its own; submit has already required it to equal pwd, so
        // the same value fills repwd.
        requestParams.addBodyParameter("repwd",pwd);
        requestParams.addBodyParameter("code",code);
        InitNet.getInstance().httpPost(requestParams, new NormalStringInterface() {
            @Override
            public void click(String result) {
                DialogUtils.dismissLoading();
                NormalMsgEntity normalMsgEntity = new Gson().fromJson(result, NormalMsgEntity.class);
                // On success the server's message is shown and the activity closes, returning to
                // the screen that opened it.
                if (normalMsgEntity.success()){
                    toast(normalMsgEntity.datas.message);
                    finish();
                }else {
                    toast(normalMsgEntity.datas.error);
                }
            }
        });
    }


    /**
     * Created with the activity on the main thread, so these view updates run there even though
     * the messages come from the countdown thread. Message 1010 carries the remaining seconds in
     * arg1 and hides the send button; 1011 ends the countdown and shows the button again.
     */
    @SuppressLint("HandlerLeak")
    private Handler smsTimeHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (1010==msg.what){
                tv_yzm_time.setText("等待"+msg.arg1+"秒");
                tv_yzm_time.setVisibility(View.VISIBLE);
                btn_yzm.setVisibility(View.GONE);
            }else if (1011==msg.what){
                tv_yzm_time.setVisibility(View.GONE);
                btn_yzm.setVisibility(View.VISIBLE);
            }
        }
    };
    /**
     * Polls about once per second. Remaining seconds are 60 minus whole elapsed seconds: 2,500 ms
     * elapsed gives 2500/1000 = 2 and a label of 58; the first pass shows 60. Once elapsed reaches
     * 60,000 ms it sends 1011 and the loop exits, ending the thread.
     */
    private void startSmsTimeThread(long last_time){
        SPHelper.getInstance().saveSmsCodeTime(last_time);
        new Thread(){
            @Override
            public void run() {
                while (true){
                    long now_time=System.currentTimeMillis();
                    long elapsed_time=now_time-last_time;
                    if (elapsed_time>=60*1000){
                        smsTimeHandler.sendEmptyMessage(1011);
                        break;
                    }
                    Message message=new Message();
                    message.what=1010;
                    message.arg1= (int) (60-elapsed_time/1000);
                    smsTimeHandler.sendMessage(message);
                    // An interrupt only logs the trace and the loop goes on, so the countdown
                    // still ends on the time check.
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }


    public void ForgotClick(View view) {
        switch (view.getId()) {
            case R.id.layout_forgotpwd_btn_yzm:
                sendYzm();
                break;
            case R.id.layout_forgotpwd_btn_ok:
                submit();
                break;
        }
    }

    private static int MSG_TIME = 1;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_TIME) {
                tv_yzm_time.setText(msg.arg1 + "code");
                if (msg.arg1 == 0) {
                    tv_yzm_time.setVisibility(View.GONE);
                    btn_yzm.setVisibility(View.VISIBLE);
                } else {
                    tv_yzm_time.setVisibility(View.VISIBLE);
                    btn_yzm.setVisibility(View.GONE);
                }
            }
        }
    };
}
