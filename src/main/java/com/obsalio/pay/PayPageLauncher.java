/*
 * Runnable that PayManager.openPayPage posts to the main thread. It opens the SDK activity on its
 * WECHAT_WAP_PAY page with the payment URL, the referer and the order, locked to portrait, and
 * then finishes the activity that launched it.
 */
package com.obsalio.pay;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.obsalio.api.R;
import com.obsalio.app.SDKActivity;
import com.obsalio.data.OrderInfo;

final class PayPageLauncher implements Runnable {

    final PayManager manager;
    private final String url;
    private final String referer;
    private final OrderInfo orderInfo;
    private final Activity activity;

    PayPageLauncher(PayManager manager, String url, String referer, OrderInfo orderInfo, Activity activity) {
        this.manager = manager;
        this.url = url;
        this.referer = referer;
        this.orderInfo = orderInfo;
        this.activity = activity;
    }

    @Override
    public final void run() {
        Bundle bundle = new Bundle();
        bundle.putString("P_URL", url);
        bundle.putString("P_REFERER", referer);
        // The order goes under the same extras key that payInSdkActivity uses for a plain string,
        // but here it is stored as a Parcelable. The receiving page must therefore read it with
        // the matching type.
        bundle.putParcelable("KEY_FMT_EXTRAS", orderInfo);
        Intent intent = new Intent(activity, SDKActivity.class);
        intent.putExtras(bundle);
        intent.putExtra("KEY_CANCELABLE", true);
        intent.putExtra("KEY_THEME", R.style.sdk7477_activity_full_screen);
        intent.putExtra("KEY_ORIENTATION", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        intent.putExtra("KEY_POSITION", SDKActivity.WECHAT_WAP_PAY);
        activity.startActivity(intent);

        activity.finish();
    }
}
