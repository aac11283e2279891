/*
 * Base activity for screens that take payment, by WeChat Pay or Alipay. onCreate registers a
 * receiver for the "wechatpay" broadcast, and onDestroy unregisters it. wx2Pay stores the order's
 * vid and sends the request. On success the receiver passes that vid to the pay result screen and
 * logs money to analytics. Alipay results go back through the caller's callback instead of the
 * broadcast.
 */
package com.briveto.lhjy.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.briveto.lhjy.db.AppConfig;
import com.briveto.lhjy.entity.PayResultEntity;
import com.briveto.lhjy.module.pay.AlipayUtils;
import com.briveto.lhjy.utils.IntentUtils;
import com.briveto.lhjy.wxapi.WXPayEntryActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class BasePayActivity extends BaseActivity {

    /**
     * Set by wx2Pay and read by the receiver on success, so it holds the id of the latest WeChat
     * order.
     */
    String vid;
    /**
     * Subclasses set this; it is sent as the "money" attribute of the purchase event and stays "0"
     * if never set.
     */
    protected String money = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here to pair with the single unregisterReceiver call in onDestroy.
        initWXBroadcastReceiver();
        activity = this;
    }

    public void wx2Pay(PayResultEntity mEntity, String vid) {
        this.vid = vid;
        startActivity(new Intent(this, WXPayEntryActivity.class));

        // The request is filled from the server-signed order fields; "Sign=WXPay" is the fixed
        // package value the WeChat SDK uses for app payments.
        IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
        msgApi.registerApp(mEntity.appid);
        PayReq request = new PayReq();
        request.appId = mEntity.appid;
        request.partnerId = mEntity.partnerid;
        request.prepayId = mEntity.prepayid;
        request.packageValue = "Sign=WXPay";
        request.nonceStr = mEntity.noncestr;
        request.timeStamp = mEntity.timestamp;
        request.sign = mEntity.sign;
        // Both results are only logged; the payment outcome arrives later through the "wechatpay"
        // broadcast.
        boolean isOkCheck = request.checkArgs();
        boolean isSuccess = msgApi.sendReq(request);
        Log.e("devtag", isOkCheck + " : " + isSuccess);
    }


    BroadcastReceiver payWXPayReceiver;
    Activity activity;

    public void initWXBroadcastReceiver() {
        payWXPayReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // 0 means success and -2 means the user cancelled; any other value is failure.
                // Only success records the event, opens the result screen and closes this
                // activity.
                int result = intent.getIntExtra("INTENT_KEY", 0);
                if (result == 0) {
                    Log.e(AppConfig.TAG_Z, "支付成功");
                    HashMap<String, String> map = new HashMap<>();
                    map.put("money", money);
                    MobclickAgent.onEvent(BasePayActivity.this, "id_buy_kecheng", map);

                    IntentUtils.intent2ShowPayResultActivity(BasePayActivity.this, true, vid);
                    finish();
                } else if (result == -2) {
                    Log.e(AppConfig.TAG_Z, "支付取消");
                } else {
                    Log.e(AppConfig.TAG_Z, "支付失败");
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("wechatpay");
        registerReceiver(payWXPayReceiver, intentFilter);
    }


    /**
     * 使用阿里支付功能
     */
    public void alipay2pay(Activity activity, String order_string, final AlipayUtils.PayCallBack callback) {

        // init runs before pay so the wrapper callback is in place; the wrapper forwards the
        // result and skips a null callback.
        AlipayUtils.getInstance().init(activity, new AlipayUtils.PayCallBack() {
            @Override
            public void payReturn(boolean isSuccess) {
                if (callback != null) {
                    callback.payReturn(isSuccess);
                }
            }
        });
        AlipayUtils.getInstance().pay(activity, order_string);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(payWXPayReceiver);
    }
}
