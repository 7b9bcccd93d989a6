/*
 * Entry point for the SDK's payment channels. Each pay method first stores the caller's
 * PayCallback in a shared field, then hands off to a plugin, an activity or a background task, and
 * the helper classes report back through that field later. Only one callback is kept, so starting
 * a new payment redirects the results of any earlier unfinished one. Some channels need setup
 * first: init must run before payIpaynow, and registerReceiver before payBrinetec.
 */
package com.obsalio.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.ipaynow.plugin.api.IpaynowPlugin;
import com.ipaynow.plugin.utils.PreSignMessageUtil;
import com.brinetec.android.plugin.loading.BrinetecPluginLoadingActivity;
import com.obsalio.api.R;
import com.obsalio.app.SDKActivity;
import com.obsalio.config.ServerConfig;
import com.obsalio.data.OrderInfo;
import com.obsalio.util.Logger;
import com.obsalio.util.Util;
import com.switfpass.pay.MainApplication;
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.bean.RequestMsg;

public class PayManager {

    /**
     * The channels here often pass empty strings, so implementations should not rely on the
     * argument.
     */
    public interface PayCallback {
        void onSuccess(String orderId);

        void onPending(String orderInfo);

        void onFailure(String err);

        void onCancel(String msg);
    }

    /**
     * volatile makes the double-checked creation in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile PayManager instance = null;

    PayCallback callback;
    final Logger logger = Logger.getInstance();

    // 是否是debug模式
    private final boolean debugMode = ServerConfig.debugMode;
    private IpaynowPlugin ipaynowPlugin;
    private PreSignMessageUtil preSignMessageUtil = new PreSignMessageUtil();

    private PayManager() {
    }

    /**
     * The unsynchronized first check keeps later calls lock-free. The second check, inside the
     * lock, stops two threads from both creating an instance.
     */
    public static PayManager getInstance() {
        if (instance == null) {
            synchronized (PayManager.class) {
                if (instance == null) {
                    instance = new PayManager();
                }
            }
        }
        return instance;
    }

    //-------------------------------------------------- brinetec --------------------------------------------------//
    private static BrinetecBroadcastReceiver brinetecReceiver;

    public final void registerReceiver(Context context) {
        // The field is static, so at most one receiver is registered at a time, and repeat calls
        // are ignored until unregisterReceiver clears it. The receiver starts with the callback
        // that is current at registration, which may still be null.
        if (brinetecReceiver == null) {
            brinetecReceiver = new BrinetecBroadcastReceiver();
            brinetecReceiver.setCallback(callback);
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.brinetec.payend.action");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            context.registerReceiver(brinetecReceiver, filter);
            logger.debug("registerReceiver");
        }
    }

    public final void unregisterReceiver(Context context) {
        try {
            // Clearing the field lets registerReceiver create a fresh receiver later. Errors from
            // unregistering, for example with a context the receiver was never registered on, are
            // only printed.
            if (brinetecReceiver != null) {
                context.unregisterReceiver(brinetecReceiver);
                brinetecReceiver = null;
                logger.debug("unregisterReceiver");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final void payBrinetec(Activity activity, String upPayReq, PayCallback callback) {
        this.callback = callback;
        // Uses the static receiver directly, so registerReceiver must already have run. Replacing
        // its callback makes the end broadcast reach this payment's caller.
        brinetecReceiver.setCallback(callback);
        Intent intent = new Intent(activity, BrinetecPluginLoadingActivity.class);
        intent.putExtra("upPay.Req", upPayReq);
        intent.putExtra("Broadcast", "com.brinetec.payend.action");
        intent.putExtra(
                "orientation_mode",
                (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) ? "land"
                        : "por");
        intent.putExtra("Environment", "01");
        activity.startActivity(intent);
    }

    //-------------------------------------------------- 微信 --------------------------------------------------//
    public final void payH5(Activity activity, String tokenId, String message, String payType, PayCallback callback) {
        this.callback = callback;
        // Only payType "0", compared ignoring case, starts the H5 payment with the token.
        // Otherwise the given message is shown as a toast and the stored callback is not called.
        if ("0".equalsIgnoreCase(payType)) {
            RequestMsg msg = new RequestMsg();
            msg.setTokenId(tokenId);
            msg.setTradeType(MainApplication.PAY_WX_WAP);
            PayPlugin.unifiedH5Pay(activity, msg);
        } else {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
    }

    //-------------------------------------------------- ipaynow --------------------------------------------------//
    public final void init(Context context) {
        ipaynowPlugin = IpaynowPlugin.getInstance().init(context);
    }

    public final void payIpaynow(Activity activity, String paymentInfo, PayCallback callback) {
        this.callback = callback;
        // 对mhtReserved进行urlencode
        if (!TextUtils.isEmpty(preSignMessageUtil.mhtReserved) && paymentInfo.contains(preSignMessageUtil.mhtReserved)) {
            paymentInfo = paymentInfo.replace(preSignMessageUtil.mhtReserved, Util.urlEncode(preSignMessageUtil.mhtReserved));
        }
        ipaynowPlugin.setCallResultReceiver(new IpaynowResultReceiver(this, activity)).pay(paymentInfo);
    }

    //-------------------------------------------------- 支付宝 --------------------------------------------------//
    public final void payAlipay(Activity activity, String orderInfo, PayCallback callback) {
        this.callback = callback;
        AlipayTask task = new AlipayTask(this, activity, orderInfo);
        Thread payThread = new Thread(task);
        payThread.start();
    }

    public final void handleResult(Intent data) {
        // A null intent is ignored and no callback fires. Otherwise only a resultCode equal to
        // "success", in any letter case, counts as success; a missing or different code is a
        // failure.
        if (data != null) {
            logger.info(data.toString());
            String resultCode = data.getExtras().getString("resultCode");
            if (TextUtils.isEmpty(resultCode) || !resultCode.equalsIgnoreCase("success")) {
                callback.onFailure("");
            } else {
                callback.onSuccess("");
            }
        }
    }

    public final void payInSdkActivity(Activity activity, String fmtExtras, PayCallback callback) {
        this.callback = callback;
        Bundle bundle = new Bundle();
        bundle.putString("KEY_FMT_EXTRAS", fmtExtras);
        Intent intent = new Intent(activity, SDKActivity.class);
        intent.putExtras(bundle);
        intent.putExtra("KEY_CANCELABLE", false);
        intent.putExtra("KEY_THEME", R.style.sdk7477_activity_full_screen);
        intent.putExtra("KEY_POSITION", SDKActivity.HTMLWEB);
        activity.startActivity(intent);
        // The calling activity is finished right after the SDK activity is started, so the user
        // does not come back to it.
        activity.finish();
    }

    public final void openPayPage(Activity activity, String referer, String payUrl, OrderInfo orderInfo,
                                  PayCallback callback) {
        this.callback = callback;
        // Posting to the main looper lets this be called from any thread. The page opens later,
        // after this method has returned.
        Handler handler = new Handler(Looper.getMainLooper());
        Runnable runnable = new PayPageLauncher(this, payUrl, referer, orderInfo, activity);
        handler.post(runnable);
    }
}
