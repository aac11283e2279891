package com.briveto.lhjy.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.briveto.lhjy.db.AppConfig;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Receives the WeChat Pay result. BasePayActivity opens it before handing the order to WeChat,
 * and WeChat opens it again with the result. The result is passed on as the "wechatpay"
 * broadcast with the WeChat error code under "INTENT_KEY" (0 paid, -2 cancelled, other failed),
 * then this screen closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same as BasePayActivity: no app id here; the id comes with each order.
        api = WXAPIFactory.createWXAPI(this, null);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.e(AppConfig.TAG_Z, "wechat pay errCode : " + resp.errCode);
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            Intent intent = new Intent("wechatpay");
            // Kept inside the app; BasePayActivity registers its receiver at run time.
            intent.setPackage(getPackageName());
            intent.putExtra("INTENT_KEY", resp.errCode);
            sendBroadcast(intent);
            finish();
        }
    }
}
