/*
 * Completes a real-name registration request sent by RegisterFragment.registerWithIdCard. The
 * constructor keeps the encoded password, the ID number and a Message already obtained from the
 * fragment's handler. On ret 0 the returned login data gets those values plus the device model and
 * account type 1, and the message is then sent to the handler. Other ret values are shown and
 * logged, and failures are logged.
 */
package com.obsalio.app.login;

import android.os.Message;

import com.obsalio.bean.LoginBean;
import com.obsalio.bean.ObjectBean;
import com.obsalio.util.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class RegisterCallback implements Callback<ObjectBean<LoginBean>> {
    
    private final String prinfo;
    private final String idCard;
    /**
     * Obtained from messageHandler before the request is enqueued, so it already targets that
     * handler; it is sent only on ret 0.
     */
    private final Message message;
    final RegisterFragment owner;

    RegisterCallback(RegisterFragment owner, String prinfo, String idCard, Message message) {
        this.owner = owner;
        this.prinfo = prinfo;
        this.idCard = idCard;
        this.message = message;
    }

    @Override
    public final void onResponse(Call<ObjectBean<LoginBean>> call, Response<ObjectBean<LoginBean>> response) {
        if (response.isSuccessful()) {
            ObjectBean<LoginBean> objectBean = response.body();
            if (objectBean.getRet() == 0) {
                objectBean.data.setPrinfo(prinfo);
                objectBean.data.setIdCard(idCard);
                objectBean.data.setNickname(owner.deviceModel);
                objectBean.data.setAccountType(1);

                message.obj = objectBean.data;
                message.arg1 = 12;
                message.what = 1001;
                owner.messageHandler.sendMessage(message);
            } else {
                ToastUtil.show(owner.mContext, objectBean.getMsg());
                owner.logger.warn(objectBean.getMsg());
            }
        }
    }

    @Override
    public final void onFailure(Call<ObjectBean<LoginBean>> call, Throwable t) {
        owner.logger.error(t.getMessage());
    }
}
