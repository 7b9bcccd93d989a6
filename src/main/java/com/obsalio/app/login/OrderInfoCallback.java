/*
 * Handles the server reply to an order-info request made for PayFragment. A successful HTTP reply
 * whose body reports ret 0 passes the order data to the fragment's startPay. Any other ret shows
 * and logs the server message. A transport failure is only logged, and a non-successful HTTP
 * status does nothing.
 */
package com.obsalio.app.login;

import com.obsalio.bean.ObjectBean;
import com.obsalio.bean.OrderInfoBean;
import com.obsalio.util.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class OrderInfoCallback implements Callback<ObjectBean<OrderInfoBean>> {

    final PayFragment owner;

    OrderInfoCallback(PayFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onResponse(Call<ObjectBean<OrderInfoBean>> call, Response<ObjectBean<OrderInfoBean>> response) {
        if (response.isSuccessful()) {
            ObjectBean<OrderInfoBean> objectBean = response.body();
            if (objectBean.getRet() == 0) {
                owner.startPay(objectBean.data);
            } else {
                ToastUtil.show(owner.mContext, objectBean.getMsg());
                owner.logger.warn(objectBean.getMsg());
            }
        }
    }

    @Override
    public final void onFailure(Call<ObjectBean<OrderInfoBean>> call, Throwable t) {
        owner.logger.error(t.getMessage());
    }
}
