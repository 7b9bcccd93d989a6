/*
 * Runs one payment through the SDK's PayTask and turns the parsed result into a call on
 * PayManager's shared callback. payAlipay starts it on its own thread because payV2 returns only
 * when the payment flow ends, so the callbacks also fire on that background thread.
 */
package com.obsalio.pay;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

final class AlipayTask implements Runnable {

    final PayManager manager;
    private final Activity activity;
    private final String orderString;

    AlipayTask(PayManager manager, Activity activity, String orderString) {
        this.manager = manager;
        this.activity = activity;
        this.orderString = orderString;
    }

    @Override
    public final void run() {
        PayTask alipay = new PayTask(activity);
        Log.i("alipay_version", alipay.getVersion());
        Map<String, String> alipayResult = alipay.payV2(orderString, true);

        // 解析
        PayResult payResult = new PayResult(alipayResult);
        // 支付结果
        String resultInfo = payResult.getResult();
        manager.logger.info(resultInfo);
        // 判定resultStatus 为9000则代表支付成功
        String resultStatus = payResult.getResultStatus();
        // Any other status, including a missing one, is reported as a failure with an empty
        // message.
        if (TextUtils.equals(resultStatus, "9000")) {
            manager.callback.onSuccess("");
        } else {
            // 支付失败
            manager.callback.onFailure("");
        }
    }
}
