/*
 * Runs payments through the Alipay SDK's PayTask and reports the outcome back on a Handler. One
 * shared instance holds the current Activity and a PayCallBack; pay() runs payV2 on a new thread
 * and posts the result map as a message, which the Handler turns into a toast and a call to the
 * callback with true only for status "9000". The callback is set only through init, so a pay()
 * without an earlier init shows the toast but calls no callback.
 */
package com.briveto.lhjy.module.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

public class AlipayUtils {

    /**
     * what value of messages carrying a payV2 result map.
     */
    private static final int SDK_PAY_FLAG = 1;

    private static final int SDK_CHECK_FLAG = 2;

    private static AlipayUtils alipayUtils;
    PayCallBack callBack;


    /**
     * Created on the first call and kept afterwards, so the activity and callback last set stay in
     * place for every later pay.
     */
    public static AlipayUtils getInstance() {
        if (alipayUtils == null) {
            alipayUtils = new AlipayUtils();
        }
        return alipayUtils;
    }

    /**
     * 初始化
     *
     * @param activity
     */
    public void init(Activity activity, PayCallBack callBack) {
        this.activity = activity;
        this.callBack = callBack;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    Activity activity;


    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    // obj is the map payV2 returned, which PayResult reads for the status and
                    // result text.
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();// 同步返回需要验证的信息
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(activity, "支付成功!", Toast.LENGTH_SHORT).show();
                        if (callBack != null) {
                            callBack.payReturn(true);
                        }

                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(activity, "支付结果确认中,请稍候检查!", Toast.LENGTH_SHORT).show();
                        if (callBack != null) {
                            callBack.payReturn(false);
                        }
                    } else {
                        Toast.makeText(activity, "支付失败或支付取消!", Toast.LENGTH_SHORT).show();
                        if (callBack != null) {
                            callBack.payReturn(false);
                        }
                    }
                    break;
                }
                case SDK_CHECK_FLAG: {
                    Toast.makeText(activity, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 调用支付，传入orderInfo字符串
     *
     * @param payInfo
     */
    public void pay(Activity ac, final String payInfo) {
        // Replaces any activity from init, so toasts and the PayTask use the caller of this
        // payment.
        this.activity = ac;
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // The activity field is read when the thread runs, not when pay was called.
                PayTask alipay = new PayTask(activity);
                Map<String, String> result = alipay.payV2(payInfo, true);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                // Hands the result to mHandler, so everything after the SDK call happens on the
                // Handler's thread rather than this worker thread.
                mHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Called once per finished payment on the Handler's thread, with true only for status "9000".
     */
    public interface PayCallBack {
        void payReturn(boolean success);
    }

}
