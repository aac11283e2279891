/*
 * Lets a logged-in user move their account to a new mobile number. The stored number is shown
 * masked, a verification code can be requested, and submit checks the code and the new number,
 * typed twice, before posting the change. Requesting a code starts a background countdown thread
 * that posts messages to smsTimeHandler, which swaps the request button for a "wait N seconds"
 * label until 60 seconds pass. A successful change logs the user out, clears the stored user info
 * and opens LoginActivity, so the new number is used from a fresh login.
 */
package com.briveto.lhjy.module.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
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
import com.briveto.lhjy.interfaces.NormalBooleanInterface;
import com.briveto.lhjy.interfaces.NormalStringInterface;
import com.briveto.lhjy.main.InitNet;
import com.briveto.lhjy.main.InitUser;
import com.briveto.lhjy.utils.DialogUtils;
import com.briveto.lhjy.utils.RegUtils;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.layout_changemobile)
public class ChangeMobileActivity extends BaseActivity {

    TitleBar titleBar;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initTitle();
        findViews();
    }

    private void initTitle(){
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitle("修改手机号");
    }

    TextView tv_mobile_old;
    TextView tv_yzm_time;
    TextView btn_yzm;
    EditText edt_yzm;
    EditText edt_mobile;
    EditText edt_mobile2;
    private void findViews(){
        tv_mobile_old = (TextView) findViewById(R.id.layout_changemobile_edt_oldmobile);
        tv_yzm_time = (TextView) findViewById(R.id.layout_changemobile_btn_yzm_time);
        btn_yzm = (TextView) findViewById(R.id.layout_changemobile_btn_yzm);
        edt_yzm = (EditText) findViewById(R.id.layout_changemobile_edt_yzm);
        edt_mobile = (EditText) findViewById(R.id.layout_changemobile_edt_newphone);
        edt_mobile2 = (EditText) findViewById(R.id.layout_changemobile_edt_newphone2);
        // The old number is set as a hint, not as text, and in the masked form from getPwdMobile.
        tv_mobile_old.setHint(getPwdMobile());
    }

    private void submit(){
        String yzm = edt_yzm.getText().toString();
        // The code must be exactly 4 characters; for example "123" or "12345" stops here with a
        // toast before either number is checked.
        if(TextUtils.isEmpty(yzm) || yzm.length() != 4){
            toast("请输入正确的验证码");
            return;
        }
        String mobile = edt_mobile.getText().toString();
        if(TextUtils.isEmpty(mobile) || !RegUtils.isMobileNum(mobile)){
            toast("请输入新手机号");
            return;
        }
        String mobile2 = edt_mobile2.getText().toString();
        if(TextUtils.isEmpty(mobile2) || !RegUtils.isMobileNum(mobile2)){
            toast("请确认输入新手机号");
            return;
        }
        // Both entries have already passed the format check, so this only catches two valid but
        // different numbers.
        if(!mobile.equals(mobile2)){
            toast("两次手机号输入不一致，请检查!");
            return;
        }
        network2ChangeMobile(mobile,yzm);
    }

    /**
     * @param newphone 新手机号
     * @param code 验证码
     */
    private void network2ChangeMobile(String newphone,String code){
        DialogUtils.showLoading(this);
        RequestParams requestParams = new RequestParams("https://www.app-host.example/index.php?app=mobile&mod=Passport&act=setPhone");
        // old_phone comes from the stored user info, not from the masked hint, so the server gets
        // the full current number.
        requestParams.addBodyParameter("old_phone", SPHelper.getInstance().getUserInfo().phone);
        requestParams.addBodyParameter("phone",newphone);
        requestParams.addBodyParameter("code",code);
        InitNet.getInstance().httpPost(this,requestParams, new NormalStringInterface() {
            @Override
            public void click(String result) {
                DialogUtils.dismissLoading();
                NormalMsgEntity normalMsgEntity = new Gson().fromJson(result,NormalMsgEntity.class);
                if(normalMsgEntity.success()){
                    toast("修改成功");
                    // After the server accepts, logout runs first. Clearing the stored user info
                    // and opening the login screen wait for its callback, which goes ahead
                    // whatever boolean it reports. RESULT_OK tells the calling screen that the
                    // number changed.
                    InitUser.getInstance().network2Logout(false, new NormalBooleanInterface() {
                        @Override
                        public void click(boolean result) {
                            setResult(RESULT_OK);
                            SPHelper.getInstance().clearUserInfo();
                            startActivity(new Intent(ChangeMobileActivity.this,LoginActivity.class));
                            finish();
                        }
                    });
                }
                else{
                    toast(normalMsgEntity.datas.error);
                }
            }


        });

    }

    /**
     * 请求验证码
     */
    private void network2SendYZM(String mobile){
        DialogUtils.showLoading(this);
        RequestParams requestParams = new RequestParams("http://www.app-host.example/index.php?app=mobile&mod=Passport&act=getVerify");
        requestParams.addBodyParameter("phone",mobile);
        InitNet.getInstance().httpPost(requestParams, new NormalStringInterface() {
            @Override
            public void click(String result) {
                NormalMsgEntity entity = new Gson().fromJson(result,NormalMsgEntity.class);
                DialogUtils.dismissLoading();
                if (entity.success()){
                    // The countdown starts only when the server reports success, so a failed send
                    // leaves the request button visible and usable at once.
                    startSmsTimeThread(System.currentTimeMillis());
                    SPHelper.getInstance().saveSmsCodeTime(System.currentTimeMillis());
                    toast("验证码已下发至您的手机，请注意查收");
                }
                else{
                    toast(entity.datas.error);
                }
            }
        });
    }


    /**
     * It is created as a field initializer, so it is bound to the main thread's looper, and the
     * countdown thread posts here instead of touching views itself. Message 1010 carries the
     * seconds left in arg1 and shows the label in place of the button; 1011 brings the button
     * back.
     */
    @SuppressLint("HandlerLeak")
    private Handler smsTimeHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(1010 == msg.what){
                tv_yzm_time.setText("等待" + msg.arg1 + "秒");
                tv_yzm_time.setVisibility(View.VISIBLE);
                btn_yzm.setVisibility(View.GONE);
            }
            else if(1011 == msg.what){
                tv_yzm_time.setVisibility(View.GONE);
                btn_yzm.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Polls once a second from last_time. For example, with 2500 ms elapsed, arg1 is 60 - 2 = 58
     * and the label reads 等待58秒. Once 60000 ms have passed it sends 1011 and the loop ends, which
     * is the thread's only exit. Passing in the send time means the count is measured from that
     * moment, not from when the thread starts.
     */
    private void startSmsTimeThread(final long last_time){
        SPHelper.getInstance().saveSmsCodeTime(last_time);
        new Thread(){
            @Override
            public void run() {
                while(true){
                    long now_time = System.currentTimeMillis();
                    long elapsed_time = now_time - last_time;
                    if(elapsed_time >= 1000 * 60){
                        smsTimeHandler.sendEmptyMessage(1011);
                        break;
                    }
                    else{
                        Message message = new Message();
                        message.what = 1010;
                        message.arg1 = 60 - (int)(elapsed_time / 1000);
                        smsTimeHandler.sendMessage(message);
                        try {
                            // An interrupt is only logged, and the loop keeps running until the 60
                            // seconds are up.
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }.start();
    }

    /**
     * Shared click handler for the confirm and request-code views, chosen by view id; any other id
     * does nothing.
     */
    public void ChangeMobileClick(View view){
        switch (view.getId()){
            case R.id.layout_changemobile_btn_ok:
                submit();
                break;
            case R.id.layout_changemobile_btn_yzm:
                // The code is requested for the stored current number, not for the new one typed
                // into the form.
                network2SendYZM(SPHelper.getInstance().getUserInfo().phone);
                break;
        }
    }

    /**
     * Keeps the first three digits and everything from index 7 on, putting four stars in place of
     * indexes 3 to 6; for example 12345678901 becomes 123****8901.
     */
    private String getPwdMobile(){
        String phone = SPHelper.getInstance().getUserInfo().phone;
        return phone.substring(0,3) + "****" + phone.substring(7);
    }




}
