package com.zendemex.health.ui.home.pay;

import java.util.Map;

/**
 * Alipay's payV2 answer: resultStatus (9000 paid, 6001 cancelled, other codes not paid), result
 * (the trade answer as JSON, see PayResultBean) and memo.
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
        memo = rawResult.get("memo");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }
}
