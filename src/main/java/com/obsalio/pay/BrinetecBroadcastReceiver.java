/*
 * Receives the broadcast that ends a payment started by PayManager.payBrinetec, parses the JSON
 * under the "upPay.Rsp" extra and reports the outcome through its PayCallback. PayManager
 * registers one instance for this action and swaps in the caller's callback on each payment, so a
 * callback must be set before the broadcast arrives. Pending, failure and success are decided by
 * respCode alone.
 */
package com.obsalio.pay;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.obsalio.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class BrinetecBroadcastReceiver extends BroadcastReceiver {

    private final Logger logger = Logger.getInstance();
    private PayManager.PayCallback callback;

    public final void setCallback(PayManager.PayCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        logger.debug("onReceive");
        if ("com.brinetec.payend.action".equals(intent.getAction())) {
            Bundle bundle = intent.getExtras();
            String msg = bundle.getString("upPay.Rsp");
            try {
                JSONObject obj = new JSONObject(msg);
                // A payload without respCode is treated like "0000" and falls through to the
                // success path.
                if (obj.has("respCode")) {
                    String respCode = obj.getString("respCode");
                    // "W101" is reported as pending, and any code other than "0000" is reported as
                    // a failure that carries the code and the respDesc text.
                    if ("W101".equals(respCode)) {
                        callback.onPending("");
                        return;
                    }
                    if (!"0000".equals(respCode)) {
                        String errCode = obj.getString("respDesc");
                        callback.onFailure("错误码" + respCode + "错误消息" + errCode);
                        return;
                    }
                }
                StringBuffer msgStr = new StringBuffer();
                String currency = "元";
                // Without a Currency field the default text set just above is used.
                if (obj.has("Currency")) {
                    currency = obj.getString("Currency");
                }
                // 输出订单信息
                if (obj.has("OrderId")) {
                    msgStr.append("订单号" + obj.getString("OrderId"));
                }
                if (obj.has("MerchOrderId")) {
                    msgStr.append("商户订单号" + obj.getString("MerchOrderId"));
                }
                if (obj.has("Amount")) {
                    msgStr.append("金额" + obj.getString("Amount") + " " + currency);
                }
                if (obj.has("PayTime")) {
                    msgStr.append("交易时间" + obj.getString("PayTime"));
                }
                if (obj.has("Status")) {
                    msgStr.append("交易状态" + (obj.getString("Status").equals("02") ? "成功" : "失败"));
                }
                callback.onSuccess("");

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            Toast.makeText(context, "返回结果出错", Toast.LENGTH_SHORT).show();
        }
    }
}
