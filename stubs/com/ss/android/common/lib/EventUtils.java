// Stand-in for Toutiao's applog SDK: predefined conversion events are kept in TeaAgent.EVENTS.
package com.ss.android.common.lib;

import com.ss.android.common.applog.TeaAgent;

public class EventUtils {

    public static void setRegister(String method, boolean success) {
        TeaAgent.EVENTS.add("register:" + method + ":" + success);
    }

    public static void setLogin(String method, boolean success) {
        TeaAgent.EVENTS.add("login:" + method + ":" + success);
    }

    public static void setPurchase(String contentType, String contentName, String contentId, int contentNumber,
                                   String paymentChannel, String currency, boolean success, int currencyAmount) {
        TeaAgent.EVENTS.add("purchase:" + contentName + ":" + currencyAmount + ":" + success);
    }
}
