/*
 * Stores the payment-method flags that the server returns for PayFragment. On a successful reply
 * with a body and ret 0, the WeChat, Alipay and bank-card values are written to preferences under
 * fixed 7477_pay keys. Another ret shows and logs the server message, and a transport failure is
 * only logged.
 */
package com.obsalio.app.login;

import com.obsalio.bean.ObjectBean;
import com.obsalio.bean.PayTagBean;
import com.obsalio.util.PreferenceUtils;
import com.obsalio.util.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class PayTagCallback implements Callback<ObjectBean<PayTagBean>> {

    final PayFragment owner;

    PayTagCallback(PayFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onResponse(Call<ObjectBean<PayTagBean>> call, Response<ObjectBean<PayTagBean>> response) {
        ObjectBean<PayTagBean> objectBean = response.body();
        // The body is checked for null together with the HTTP status, so a successful but empty
        // reply is ignored.
        if (response.isSuccessful() && objectBean != null) {
            if (objectBean.getRet() == 0) {
                PreferenceUtils.putString(owner.mContext, "7477_payWechat", objectBean.data.getWeChat());
                PreferenceUtils.putString(owner.mContext, "7477_payAlipay", objectBean.data.getAlipay());
                PreferenceUtils.putString(owner.mContext, "7477_payBankCard", objectBean.data.getBankCard());
            } else {
                ToastUtil.show(owner.mContext, objectBean.getMsg());
                owner.logger.warn(objectBean.getMsg());
            }
        }
    }

    @Override
    public final void onFailure(Call<ObjectBean<PayTagBean>> call, Throwable t) {
        owner.logger.error(t.getMessage());
    }
}
