/*
 * Stand-in for Alipay's PayTask (alipaysdk-android): paying is Alipay's service, which is not rebuilt. The served SDK can't
 * pay here (its gateway calls need Android's org.apache.http and Alipay's servers; it answers "系统繁忙" after seconds).
 * It holds only what the app calls, written from its caller (AlipayUtils): it reads the order string the app's server
 * made and answers as Alipay's cashier would: 4000 for an order it can't read, otherwise 6001 (the user left the cashier,
 * unpaid), unless a test's own call (answerNextPay) says how the next payment ends.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import org.json.JSONObject;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static String nextStatus;

    public PayTask(Activity activity) {
    }

    /** Tests only: how the next payment ends, as Alipay's resultStatus ("9000" paid, "8000" being confirmed, "6001" left). */
    public static synchronized void answerNextPay(String resultStatus) {
        nextStatus = resultStatus;
    }

    private static synchronized String takeNextStatus() {
        String status = nextStatus == null ? "6001" : nextStatus;
        nextStatus = null;
        return status;
    }

    public synchronized Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        JSONObject biz;
        try {
            Map<String, String> fields = new HashMap<>();
            for (String pair : orderInfo.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    fields.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            biz = new JSONObject(fields.get("biz_content"));
            if (!fields.containsKey("app_id") || !fields.containsKey("sign") || biz.optString("out_trade_no").isEmpty()) {
                throw new IllegalArgumentException("order string without app_id, sign or out_trade_no");
            }
        } catch (Exception e) {
            result.put("resultStatus", "4000");
            result.put("memo", "订单参数错误");
            result.put("result", "");
            return result;
        }
        String status = takeNextStatus();
        result.put("resultStatus", status);
        result.put("memo", "9000".equals(status) ? "" : "8000".equals(status) ? "支付结果确认中" : "用户中途取消");
        String response = "";
        if ("9000".equals(status) || "8000".equals(status)) {
            try {
                JSONObject pay = new JSONObject();
                pay.put("code", "10000");
                pay.put("msg", "Success");
                pay.put("out_trade_no", biz.optString("out_trade_no"));
                pay.put("total_amount", biz.optString("total_amount"));
                response = new JSONObject().put("alipay_trade_app_pay_response", pay).toString();
            } catch (Exception e) {
                response = "";
            }
        }
        result.put("result", response);
        return result;
    }
}
