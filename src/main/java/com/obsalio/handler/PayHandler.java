/*
 * Sends payment result messages, whose obj is a PayResult, to the pay listener held on SDK7477.
 * For 1001 it records an analytics payment for the current user and reports 2000; 1002 reports
 * 2002 and 1003 reports 2001. After every message, including unknown what values, the fragment's
 * activity is finished.
 */
package com.obsalio.handler;

import android.os.Message;

import com.obsalio.analytics.Analytics;
import com.obsalio.api.PayResult;
import com.obsalio.api.SDK7477;
import com.obsalio.app.BaseActivity;
import com.obsalio.app.login.BaseSdkFragment;
import com.obsalio.data.UserInfo;
import com.obsalio.util.Logger;

public final class PayHandler extends BaseHandler {

    private final Logger logger = Logger.getInstance();

    public final int msgPaySuccess;
    public final int msgPayCancel;
    public final int msgPayFail;

    public PayHandler(BaseActivity activity, BaseSdkFragment fragment) {
        super(activity, fragment);

        // These fields hold the same numbers as the literal case labels below; the switch does not
        // read them.
        msgPaySuccess = 1001;
        msgPayCancel = msgPaySuccess + 1;
        msgPayFail = msgPaySuccess + 2;
    }

    @Override
    public final void handleMessage(Message msg) {
        super.handleMessage(msg);
        PayResult payResult = (PayResult) msg.obj;
        switch (msg.what) {
            case 1001:
                {
                    UserInfo userInfo = SDK7477.getUserInfo();
                    Analytics analytics = Analytics.getInstance();
                    analytics.onPayment(userInfo.getUid(), userInfo.getUsername(), payResult.getOrderId(), payResult.getMoney(), payResult.getGoodsName(), payResult.getPayChannel());
                    // Only a tips value of exactly "1" shows the success toast, which uses the
                    // result's message as its text.
                    if(payResult.getTips().equals("1")){
                        fragment.showSuccessToast("", payResult.getMsg());
                    }
                    SDK7477.mPayResultListener.callback(2000, payResult);

                    break;
                }
            case 1002:
                SDK7477.mPayResultListener.callback(2002, payResult);
                break;
            case 1003:
                SDK7477.mPayResultListener.callback(2001, payResult);
                break;
            default:
                break;
        }
        // This runs after every branch, so the activity closes on success, cancel, failure and
        // unrecognised codes alike.
        fragment.finishActivity();
    }

}
