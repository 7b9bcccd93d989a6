/*
 * Converts PayManager outcomes into messages on PayFragment's payHandler. Each method prefixes the
 * outcome text with a status string resource, stores it in the shared payResult and sends that
 * object. Success uses what 1001, cancel uses 1002 and failure uses 1003, and pending is reported
 * as a failure. It needs payHandler and payResult, which initVariables creates only when an order
 * was read.
 */
package com.obsalio.app.login;

import android.os.Message;

import com.obsalio.api.R;
import com.obsalio.pay.PayManager;

final class PayResultCallback implements PayManager.PayCallback {

    final PayFragment owner;

    PayResultCallback(PayFragment payFragment) {
        owner = payFragment;
    }

    @Override
    public void onSuccess(String msg) {
        owner.payResult.setMsg(owner.getString(R.string.sdk7477_pay_success) + msg);
        Message message = owner.payHandler.obtainMessage();
        message.obj = owner.payResult;
        message.what = 1001;
        owner.payHandler.sendMessage(message);
    }

    @Override
    public void onCancel(String msg) {
        owner.payResult.setMsg(owner.getString(R.string.sdk7477_pay_cancel) + msg);
        Message message = owner.payHandler.obtainMessage();
        message.what = 1002;
        message.obj = owner.payResult;
        owner.payHandler.sendMessage(message);
    }

    @Override
    public void onPending(String msg) {
        // Pending is treated as a failure: it gets the fail prefix and message 1003.
        onFailure(msg);
    }

    @Override
    public void onFailure(String msg) {
        owner.payResult.setMsg(owner.getString(R.string.sdk7477_pay_fail) + msg);
        Message message = owner.payHandler.obtainMessage();
        message.what = 1003;
        message.obj = owner.payResult;
        owner.payHandler.sendMessage(message);
    }
}
