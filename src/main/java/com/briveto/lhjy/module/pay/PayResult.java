package com.briveto.lhjy.module.pay;

import java.util.Map;

/**
 * Result of an Alipay payment, read from the map PayTask.payV2 returns.
 * resultStatus "9000" means paid, "8000" means still being confirmed.
 */
public class PayResult {

    private String resultStatus;
    private String result;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
