/*
 * Maps the result that the payment plugin returns after PayManager.payIpaynow onto the shared
 * PayCallback: "00" means success and "02" means pending. "01", "03" and every other code are
 * failures, each with different detail text.
 */
package com.obsalio.pay;

import android.app.Activity;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;
import com.obsalio.api.R;

final class IpaynowResultReceiver implements ReceivePayResult {

    final PayManager manager;
    private final Activity activity;

    IpaynowResultReceiver(PayManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public final void onIpaynowTransResult(ResponseParams responseParams) {
        String respCode = responseParams.respCode;
        String errorCode = responseParams.errorCode;
        String respMsg = responseParams.respMsg;

        if (respCode.equals("00")) {
            manager.callback.onSuccess("");
        } else if (respCode.equals("02")) {
            manager.callback.onPending("");
        } else if (respCode.equals("01")) {
            manager.callback.onFailure("错误码:" + errorCode + "原因:" + respMsg);
        } else if (respCode.equals("03")) {
            manager.callback.onFailure("原因:" + respMsg);
        } else {
            // Unknown codes get the localized unknown-result text with the raw values appended.
            // For example, code 99 adds ",respCode=99,respMsg=" followed by the message.
            manager.callback.onFailure(activity.getString(R.string.sdk7477_pay_result_unknown) + ",respCode=" + respCode
                    + ",respMsg=" + respMsg);
        }
    }
}
