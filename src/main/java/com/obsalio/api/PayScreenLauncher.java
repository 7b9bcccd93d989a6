/*
 * Runnable that opens SDKActivity for one order, choosing the pay screen from the status in the
 * config response. The order travels as a parcelable under KEY_FMT_EXTRAS, and KEY_CANCELABLE is
 * passed as false.
 */
package com.obsalio.api;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.obsalio.app.SDKActivity;
import com.obsalio.bean.CfgBean;
import com.obsalio.bean.ObjectBean;
import com.obsalio.data.OrderInfo;

class PayScreenLauncher implements Runnable {
    final PayStatusCallback callback;
    private final OrderInfo model;
    private final Activity context;
    private final ObjectBean<CfgBean> bean;

    PayScreenLauncher(PayStatusCallback callback, OrderInfo model, Activity context, ObjectBean<CfgBean> bean) {
        this.callback = callback;
        this.model = model;
        this.context = context;
        this.bean = bean;
    }

    @Override
    public void run() {
        Bundle bundle = new Bundle();
        bundle.putParcelable("KEY_FMT_EXTRAS", model);
        Intent intent = new Intent(context, SDKActivity.class);
        intent.putExtras(bundle);
        intent.putExtra("KEY_CANCELABLE", false);
        // Status 1 selects the SDKActivity.PAY position, while status 2 selects PAYH5 with a
        // full-screen theme and portrait orientation. Any other status starts SDKActivity with no
        // KEY_POSITION extra.
        if (bean.data.getStatus() == 1) {
            intent.putExtra("KEY_POSITION", SDKActivity.PAY);
        } else if (bean.data.getStatus() == 2) {
            intent.putExtra("KEY_THEME", R.style.sdk7477_activity_full_screen);
            intent.putExtra("KEY_ORIENTATION", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            intent.putExtra("KEY_POSITION", SDKActivity.PAYH5);
        }
        context.startActivity(intent);
    }
}
