/*
 * Receives the pay-config response for an order. On a ret code of 0 it stores the reported status
 * in preferences and hands off to PayScreenLauncher through sdk.runOnUiThread. Otherwise it
 * reports FAIL with the trade number to the static pay result listener. The waiting dialog is
 * dismissed first in every path, success or failure.
 */
package com.obsalio.api;

import android.app.Activity;

import com.obsalio.app.dialog.WaitingDialog;
import com.obsalio.bean.CfgBean;
import com.obsalio.bean.ObjectBean;
import com.obsalio.data.OrderInfo;
import com.obsalio.util.PreferenceUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class PayStatusCallback implements Callback<ObjectBean<CfgBean>> {
    final SDK7477 sdk;
    private final WaitingDialog loadingDialog;
    private final Activity context;
    private final String outTradeNo;
    private final OrderInfo model;

    PayStatusCallback(SDK7477 sdk, WaitingDialog loadingDialog, Activity context, String outTradeNo, OrderInfo model) {
        this.sdk = sdk;
        this.loadingDialog = loadingDialog;
        this.context = context;
        this.outTradeNo = outTradeNo;
        this.model = model;
    }

    @Override
    public void onResponse(Call<ObjectBean<CfgBean>> call, Response<ObjectBean<CfgBean>> response) {
        loadingDialog.dismiss();
        if (response.isSuccessful()) {
            ObjectBean<CfgBean> bean = response.body();
            if (bean.getRet() == 0) {
                // The status is persisted under 7477_payStatus before the screen launches, and the
                // same value picks the PAY or PAYH5 position in PayScreenLauncher.
                PreferenceUtils.putInt(context, "7477_payStatus", bean.data.getStatus());
                sdk.runOnUiThread(new PayScreenLauncher(this, model, context, bean));
            } else {
                sdk.mLog.warn(response.toString());
                // A non-zero ret code is reported as FAIL with the message "ret,msg"; for example,
                // ret 3 and msg "x" give "3,x".
                SDK7477.mPayResultListener.callback(CallbackStatus.FAIL, new PayResult(bean.getRet() + "," + bean.getMsg(), outTradeNo));
            }
        } else {
            SDK7477.mPayResultListener.callback(CallbackStatus.FAIL, new PayResult(response.toString(), outTradeNo));
        }
    }

    @Override
    public void onFailure(Call<ObjectBean<CfgBean>> call, Throwable t) {
        loadingDialog.dismiss();
        sdk.mLog.error(t.getMessage());
        SDK7477.mPayResultListener.callback(CallbackStatus.FAIL, new PayResult(t.getMessage(), outTradeNo));
    }
}
