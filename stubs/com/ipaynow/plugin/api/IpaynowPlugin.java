// Stand-in for ipaynow's pay plug-in, an outside billing SDK that no registry serves.
// It never pays: each payment answers respCode 02 (cancelled) unless a test's own call to answer(...)
// has set another code.
package com.ipaynow.plugin.api;

import android.content.Context;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;

public class IpaynowPlugin {

    private static final IpaynowPlugin instance = new IpaynowPlugin();
    private static String respCode = "02";

    private ReceivePayResult receiver;

    /** For tests only: the code the next payments answer with. */
    public static void answer(String code) {
        respCode = code;
    }

    public static IpaynowPlugin getInstance() {
        return instance;
    }

    public IpaynowPlugin init(Context context) {
        return this;
    }

    public IpaynowPlugin setCallResultReceiver(ReceivePayResult receiver) {
        this.receiver = receiver;
        return this;
    }

    public void pay(String paymentInfo) {
        ResponseParams params = new ResponseParams();
        params.respCode = respCode;
        params.errorCode = "00".equals(respCode) ? "" : "PE00" + respCode;
        params.respMsg = "00".equals(respCode) ? "支付成功" : "用户取消支付";
        receiver.onIpaynowTransResult(params);
    }
}
