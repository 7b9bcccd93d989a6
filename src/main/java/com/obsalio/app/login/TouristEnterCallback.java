/*
 * Handles the tourist-entry reply for every caller of touristLogin: mode 2 in initContentView,
 * CheckTokenCallback for type-2 accounts, and LoginCountDownTimer. With ret 0, the LoginBean is
 * marked as account type 2 and posted as message 1001. A ret error shows the server message, and
 * any error, HTTP or transport, replaces the screen with a LoginSetFragment whose KEY_FMT_EXTRAS
 * is false.
 */
package com.obsalio.app.login;

import android.os.Bundle;
import android.os.Message;

import com.obsalio.bean.LoginBean;
import com.obsalio.bean.ObjectBean;
import com.obsalio.util.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

final class TouristEnterCallback implements Callback<ObjectBean<LoginBean>> {
    
    final AutoLoginFragment fragment;
    
    TouristEnterCallback(AutoLoginFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void onResponse(Call<ObjectBean<LoginBean>> call, Response<ObjectBean<LoginBean>> response) {
        if (response.isSuccessful()) {
            ObjectBean<LoginBean> objectBean = response.body();
            if (objectBean.getRet() == 0) {
                // Unlike device login, only the account type is set here; pr_info and nickname
                // stay as the server returned them.
                objectBean.data.setAccountType(2);
                Message message = this.fragment.messageHandler.obtainMessage();
                message.obj = objectBean.data;
                // 登录成功
                message.what = 1001;
                this.fragment.messageHandler.sendMessage(message);
            } else {
                ToastUtil.show(this.fragment.mContext, objectBean.getMsg());
                Bundle args = new Bundle();
                args.putBoolean("KEY_FMT_EXTRAS", false);
                LoginSetFragment fragment1 = new LoginSetFragment();
                fragment1.setArguments(args);
                this.fragment.replaceFragment(fragment1, "LoginSetFragment");
                this.fragment.logger.warn(objectBean.getMsg());
            }
        } else {
            // Non-2xx replies are wrapped so they share the onFailure fallback.
            onFailure(call, new HttpException(response));
        }
    }
    
    @Override
    public final void onFailure(Call<ObjectBean<LoginBean>> call, Throwable t) {
        Bundle args = new Bundle();
        args.putBoolean("KEY_FMT_EXTRAS", false);
        LoginSetFragment fragment1 = new LoginSetFragment();
        fragment1.setArguments(args);
        this.fragment.replaceFragment(fragment1, "LoginSetFragment");
        this.fragment.logger.error(t.getMessage());
    }
}
