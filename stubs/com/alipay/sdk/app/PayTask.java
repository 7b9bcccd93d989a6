// Stand-in for Alipay's SDK (com.alipay.sdk), an outside billing SDK that no registry serves.
// It never pays: payV2 answers resultStatus 6001 (cancelled by the user) unless a test's own call to
// answer(...) has set another status.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static String resultStatus = "6001";

    /** For tests only: the status the next payments answer with. */
    public static void answer(String status) {
        resultStatus = status;
    }

    public PayTask(Activity activity) {
    }

    public String getVersion() {
        return "stand-in";
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", resultStatus);
        result.put("result", "9000".equals(resultStatus) ? orderInfo : "");
        result.put("memo", "9000".equals(resultStatus) ? "" : "用户中途取消");
        return result;
    }
}
