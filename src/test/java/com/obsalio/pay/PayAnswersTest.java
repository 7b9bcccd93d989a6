package com.obsalio.pay;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.obsalio.api.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** How each channel's answer is read: paid, pending or failed, and with what message. */
@RunWith(RobolectricTestRunner.class)
public class PayAnswersTest {

    private final List<String> answers = new ArrayList<String>();
    private final PayManager.PayCallback record = new PayManager.PayCallback() {
        @Override
        public void onSuccess(String orderId) {
            answers.add("success:" + orderId);
        }

        @Override
        public void onPending(String orderInfo) {
            answers.add("pending:" + orderInfo);
        }

        @Override
        public void onFailure(String err) {
            answers.add("failure:" + err);
        }

        @Override
        public void onCancel(String msg) {
            answers.add("cancel:" + msg);
        }
    };
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        R.init(activity);
    }

    @Test
    public void ipaynowCodes() {
        PayManager manager = PayManager.getInstance();
        manager.callback = record;
        for (String code : new String[]{"00", "01", "02", "03", "09"}) {
            ResponseParams params = new ResponseParams();
            params.respCode = code;
            params.errorCode = "PE" + code;
            params.respMsg = "余额不足";
            new IpaynowResultReceiver(manager, activity).onIpaynowTransResult(params);
        }
        assertEquals(Arrays.asList("success:", "failure:错误码:PE01原因:余额不足", "pending:", "failure:原因:余额不足",
                "failure:" + activity.getString(R.string.sdk7477_pay_result_unknown) + ",respCode=09,respMsg=余额不足"), answers);
    }

    @Test
    public void payPluginBroadcasts() {
        BrinetecBroadcastReceiver receiver = new BrinetecBroadcastReceiver();
        receiver.setCallback(record);
        for (String rsp : new String[]{"{\"respCode\":\"W101\"}", "{\"respCode\":\"1001\",\"respDesc\":\"订单未支付\"}"}) {
            receiver.onReceive(activity, new Intent("com.brinetec.payend.action").putExtra("upPay.Rsp", rsp));
        }
        receiver.onReceive(activity, new Intent("com.brinetec.other.action"));
        assertEquals(Arrays.asList("pending:", "failure:错误码1001错误消息订单未支付"), answers);
        assertEquals("返回结果出错", ShadowToast.getTextOfLatestToast());
    }
}
