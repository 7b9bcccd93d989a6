/*
 * Handles the reply to the login that CheckTokenCallback sends when an account's stored token is
 * rejected. A reply with ret 0 gets the saved pr_info and account type 1 set on its LoginBean.
 * That bean is then posted to the fragment's messageHandler as message 1001. Any other ret, a
 * non-2xx status or a transport error replaces the screen with a LoginFragment whose
 * KEY_FMT_EXTRAS is true.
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

final class AccountLoginCallback implements Callback<ObjectBean<LoginBean>> {
    
    final AutoLoginFragment fragment;
    /**
     * The pr_info that was sent with the request; it is copied onto the returned LoginBean before
     * the bean is posted.
     */
    private final String prInfo;
    
    AccountLoginCallback(AutoLoginFragment fragment, String prInfo) {
        this.fragment = fragment;
        this.prInfo = prInfo;
    }
    
    @Override
    public final void onResponse(Call<ObjectBean<LoginBean>> call, Response<ObjectBean<LoginBean>> response) {
        if (response.isSuccessful()) {
            ObjectBean<LoginBean> objectBean = response.body();
            if (objectBean.getRet() == 0) {
                objectBean.data.setPrinfo(prInfo);
                objectBean.data.setAccountType(1);
                Message message = this.fragment.messageHandler.obtainMessage();
                message.obj = objectBean.data;
                // 登录成功
                message.what = 1001;
                this.fragment.messageHandler.sendMessage(message);
            } else {
                Bundle extras = new Bundle();
                extras.putBoolean("KEY_FMT_EXTRAS", true);
                LoginFragment fragment1 = new LoginFragment();
                fragment1.setArguments(extras);
                this.fragment.replaceFragment(fragment1, "LoginFragment");
                // Only this ret-error path shows the server's message to the user; onFailure just
                // logs it.
                ToastUtil.show(this.fragment.mContext, objectBean.getMsg());
                this.fragment.logger.warn(objectBean.getMsg());
            }
        } else {
            // Wrapping the response in HttpException sends bad HTTP statuses through the same
            // fallback as network errors.
            onFailure(call, new HttpException(response));
        }
    }
    
    @Override
    public final void onFailure(Call<ObjectBean<LoginBean>> call, Throwable t) {
        Bundle args = new Bundle();
        args.putBoolean("KEY_FMT_EXTRAS", true);
        LoginFragment fragment1 = new LoginFragment();
        fragment1.setArguments(args);
        this.fragment.replaceFragment(fragment1, "LoginFragment");
        this.fragment.logger.error(t.getMessage());
    }
}
