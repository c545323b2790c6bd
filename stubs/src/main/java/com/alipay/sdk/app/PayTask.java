// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), not the real library.
// No payment happens here: every order comes back as cancelled by the user (6001), so it stays unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * isShowPayLoading is ignored here: no loading view or Alipay payment page opens, unlike the
     * real payV2.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", orderInfo == null || orderInfo.isEmpty() ? "4000" : "6001");
        result.put("result", "");
        result.put("memo", "");
        return result;
    }
}
