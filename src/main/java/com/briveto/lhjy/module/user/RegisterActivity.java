/*
 * Runs a phone-number registration screen. Tapping the code button checks the phone and posts a
 * request for an SMS verification code. Tapping confirm first asks the server whether the username
 * is acceptable, then checks every field locally and posts the registration. A successful
 * registration is followed by a login with the same phone and password, after which RESULT_OK is
 * set and the screen finishes. A countdown thread posts per-second messages to smsTimeHandler,
 * which hides the code button until 60 seconds have passed since the send time stored in SPHelper.
 * onCreate restarts the countdown from that stored time, so it carries over when the screen is
 * reopened.
 */
package com.briveto.lhjy.module.user;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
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
import com.briveto.lhjy.utils.IntentUtils;
import com.briveto.lhjy.utils.RegUtils;

import org.xutils.http.RequestParams;

public class RegisterActivity extends BaseActivity {
    EditText edt_username;
    EditText edt_phone;
    EditText edt_yzm;
    EditText edt_pwd;
    EditText edt_pwd2;
    CheckBox check_fwtk;
    TextView tv_fwtk;

    TitleBar titleBar;
    TextView btn_yzm;
    TextView tv_yzm_time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_register);
        initTitle();
        findViews();
        initViews();
    }


    private void initTitle() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setBackTxt("返回");
        titleBar.setTitle("手机注册");
    }

    private void findViews() {
        edt_username = (EditText) findViewById(R.id.layout_register_edt_username);
        edt_phone = (EditText) findViewById(R.id.layout_register_edt_phone);
        btn_yzm = (TextView) findViewById(R.id.layout_register_btn_yzm);
        edt_yzm = (EditText) findViewById(R.id.layout_register_edt_yzm);
        edt_pwd = (EditText) findViewById(R.id.layout_register_edt_pwd);
        edt_pwd2 = (EditText) findViewById(R.id.layout_register_edt_pwd2);
        tv_yzm_time = (TextView) findViewById(R.id.layout_register_btn_yzm_time);
        check_fwtk = (CheckBox) findViewById(R.id.layout_register_checkbox_fwtk);
        tv_fwtk = (TextView) findViewById(R.id.layout_register_fwtk_tv);
        // setFlags replaces the paint's whole flag set with the underline flag. This gives the
        // terms text its link-like underline.
        tv_fwtk.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

    }

    private void initViews() {
        // Resumes the countdown from the last stored send time. If the screen is reopened within
        // 60 seconds, the code button stays hidden for the rest of the window. If the stored time
        // is 60 seconds old or older, the thread posts the finish message on its first pass and
        // the button shows.
        startSmsTimeThread(SPHelper.getInstance().getSmsCodeTime());
    }

    private void sendYzm() {
        String phone = edt_phone.getText().toString();
        // A blank or non-mobile value stops here with a toast, and no request is sent.
        if (TextUtils.isEmpty(phone) || !RegUtils.isMobileNum(phone)) {
            toast("请输入正确的手机号");
        } else {
            network2SendYZM(phone);
        }
    }

    private void checkUserName() {
        String username = edt_username.getText().toString();
        // Only the lower bound of 2 characters is enforced before the server is asked.
        if (TextUtils.isEmpty(username) || username.length() < 2) {
            toast("请输入2-10位的用户名");
            return;
        }
        RequestParams requestParams = new RequestParams("http://www.edu-app.example/index.php?app=mobile&mod=Passport&act=clickUname");
        requestParams.addBodyParameter("uname", username);
        InitNet.getInstance().httpGet(this, requestParams, new NormalStringInterface() {
            @Override
            public void click(String result) {
                NormalMsgEntity entity = new Gson().fromJson(result, NormalMsgEntity.class);
                // Only a success response moves on to submit(), which checks the username again
                // along with the other fields. On failure the toast shows the server's datas.error
                // text.
                if (entity.success()) {
                    submit();
                } else {
                    toast(entity.datas.error);
                }
            }
        });
    }

    /**
     * The checks run in a fixed order and stop at the first failure, so the user sees one message
     * at a time. The order is username, phone, code format, password format, confirmation format,
     * then whether the two passwords match, and finally the terms checkbox. For example,
     * mismatched passwords reach the match check only after both have passed isPassword.
     */
    private void submit() {
        String username = edt_username.getText().toString();
        if (TextUtils.isEmpty(username) || username.length() < 2) {
            toast("请输入2-10位的用户名");
            return;
        }
        String phone = edt_phone.getText().toString();
        if (TextUtils.isEmpty(phone) || !RegUtils.isMobileNum(phone)) {
            toast("请输入正确的手机号");
            return;
        }
        String yzm = edt_yzm.getText().toString();
        if (TextUtils.isEmpty(yzm) || !RegUtils.checkYzm(yzm)) {
            toast("请输入正确的验证码");
            return;
        }

        String pwd = edt_pwd.getText().toString();
        if (TextUtils.isEmpty(pwd) || !RegUtils.isPassword(pwd)) {
            toast("请输入6-16位字母和数字密码");
            return;
        }

        String pwd_second = edt_pwd2.getText().toString();
        if (TextUtils.isEmpty(pwd_second) || !RegUtils.isPassword(pwd_second)) {
            toast("请确认输入6-16位字母和数字密码");
            return;
        }

        if (!pwd.equals(pwd_second)) {
            toast("两次密码输入不一致");
            return;
        }

        if (!check_fwtk.isChecked()) {
            toast("请先阅读并同意服务条款!");
            return;
        }
        network2Register(username, phone, pwd, yzm);
    }

    /**
     * captcha_code is sent under the key "verify", and "type" is always "2". phone and pwd are
     * final because the nested callback reuses them for the follow-up login.
     */
    private void network2Register(String uname, final String phone, final String pwd, String captcha_code) {
        DialogUtils.showLoading(this);
        RequestParams requestParams = new RequestParams("https://www.edu-app.example/index.php?app=mobile&mod=Passport&act=ajaxReg");
        requestParams.addBodyParameter("uname", uname);
        requestParams.addBodyParameter("verify", captcha_code);
        requestParams.addBodyParameter("phone", phone);
        requestParams.addBodyParameter("password", pwd);
        requestParams.addBodyParameter("type", "2");
        InitNet.getInstance().httpPost(this, requestParams, new NormalStringInterface() {
            @Override
            public void click(String result) {
                NormalMsgEntity msgEntity = new Gson().fromJson(result, NormalMsgEntity.class);
                if (msgEntity.success()) {
                    // After registration succeeds, this logs in at once with the same credentials.
                    // Only a successful login returns RESULT_OK to the caller and closes the
                    // screen. A failed login shows a toast and leaves the screen open.
                    InitUser.getInstance().network2Login(phone, pwd, new NormalBooleanInterface() {
                        @Override
                        public void click(boolean result) {
                            if (result) {
                                toast("注册且登录成功!");
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                toast("注册但登录失败，请联系客服!");
                            }
                        }
                    });
                } else {
                    toast(msgEntity.datas.error);
                }
            }
        });
    }

    private void network2SendYZM(final String mobile) {
        DialogUtils.showLoading(this);
        RequestParams requestParams = new RequestParams("http://www.edu-app.example/index.php?app=mobile&mod=Passport&act=getVerify");
        requestParams.addBodyParameter("phone", mobile);
        // This httpPost overload takes no activity argument. The loading dialog shown above is
        // closed inside the callback, before the result is checked.
        InitNet.getInstance().httpPost(requestParams, new NormalStringInterface() {
            @Override
            public void click(String result) {
                NormalMsgEntity entity = new Gson().fromJson(result, NormalMsgEntity.class);
                DialogUtils.dismissLoading();
                if (entity.success()) {
                    // Persists the send time so a later onCreate can resume the countdown.
                    // startSmsTimeThread saves the time it receives again.
                    SPHelper.getInstance().saveSmsCodeTime(System.currentTimeMillis());
                    startSmsTimeThread(System.currentTimeMillis());
                    toast("验证码已下发至您的手机，请注意查收");
                } else {
                    toast(entity.datas.error);
                }
            }
        });


    }


    /**
     * Each second, the background loop works out the seconds left in a 60-second window that
     * starts at last_time and posts them as message 1010. Once 60000 ms have elapsed it posts 1011
     * and the thread returns. For example, if last_time was 12500 ms ago, 12500 / 1000 = 12 and
     * arg1 = 60 - 12 = 48. The views are changed only through smsTimeHandler, because this loop
     * runs off the main thread.
     */
    private void startSmsTimeThread(final long last_time) {
        SPHelper.getInstance().saveSmsCodeTime(last_time);
        new Thread() {
            @Override
            public void run() {
                while (true) {
                    long now_time = System.currentTimeMillis();
                    long elapsed_time = now_time - last_time;
                    if (elapsed_time >= 60 * 1000) {
                        smsTimeHandler.sendEmptyMessage(1011);
                        return;
                    } else {
                        Message message = new Message();
                        message.what = 1010;
                        message.arg1 = (int) (60 - elapsed_time / 1000);
                        smsTimeHandler.sendMessage(message);
                        try {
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
     * Created with the no-argument constructor while the activity is being built, so it handles
     * messages on the main thread and may touch views. Message 1010 shows the waiting label with
     * the remaining seconds and hides the code button. Message 1011 hides the label and shows the
     * button again. Any other message is ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler smsTimeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (1010 == msg.what) {
                tv_yzm_time.setText("等待" + msg.arg1 + "秒");
                tv_yzm_time.setVisibility(View.VISIBLE);
                btn_yzm.setVisibility(View.GONE);
            } else if (1011 == msg.what) {
                tv_yzm_time.setVisibility(View.GONE);
                btn_yzm.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Dispatches on the tapped view's id. The code button sends a code, and the confirm button
     * starts the username check that leads to registration. One id opens the terms screen, and
     * another toggles the terms checkbox. Unknown ids do nothing.
     */
    public void RegisterClick(View view) {
        switch (view.getId()) {
            case R.id.layout_register_btn_yzm:
                sendYzm();
                break;
            case R.id.layout_register_btn_ok:
                checkUserName();
                break;
            case R.id.layout_register_fwtk:
                IntentUtils.intent2FWTK(this);
                break;
            case R.id.layout_register_fwtkbtn:
                check_fwtk.setChecked(!check_fwtk.isChecked());
                break;
            default:
                break;
        }
    }


}
