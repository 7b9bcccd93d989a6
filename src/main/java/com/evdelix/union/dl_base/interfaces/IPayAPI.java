package com.evdelix.union.dl_base.interfaces;

import android.app.Activity;

/*渠道支付接口*/
public interface IPayAPI {
    String getPayToken();

    /*
     * @param orderId   聚合平台订单号(order_sn)
     * @param notifyUrl 聚合平台返回的回调地址(callback_url)
     * */
    void buy(Activity activity, String orderId, String roleUid, String roleName, String roleLevel,
             String serverId, String serverName, String productName, String productID, String payInfo,
             int productCount, int realPayMoney, String notifyUrl, String extraData, IDispatcherCb cb);
}
