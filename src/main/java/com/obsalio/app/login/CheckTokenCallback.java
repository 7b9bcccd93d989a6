/*
 * Handles the token check that AutoLoginFragment sends for a stored account. With ret 0, the
 * fragment's accountInfo is posted unchanged as message 1000. Otherwise the stored account type
 * picks the fallback. Type 2 repeats tourist entry with touristUid. Type 1 sends a login with
 * username, pr_info and no_reg "1", which AccountLoginCallback handles. Any other type shows a
 * LoginFragment whose KEY_FMT_EXTRAS is false. Bad HTTP statuses and transport errors lead to that
 * same LoginFragment.
 */
package com.obsalio.app.login;

import android.os.Bundle;
import android.os.Message;

import com.obsalio.api.SDK7477;
import com.obsalio.bean.DefaultBean;
import com.obsalio.bean.LoginBean;
import com.obsalio.bean.ObjectBean;
import com.obsalio.util.Util;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

final class CheckTokenCallback implements Callback<ObjectBean<DefaultBean>> {
    
    final AutoLoginFragment fragment;
    
    CheckTokenCallback(AutoLoginFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void onResponse(Call<ObjectBean<DefaultBean>> call, Response<ObjectBean<DefaultBean>> response) {
        if (response.isSuccessful()) {
            ObjectBean<DefaultBean> objectBean = response.body();
            if (objectBean.getRet() == 0) {
                Message message = this.fragment.messageHandler.obtainMessage();
                message.obj = this.fragment.accountInfo;
                // token 仍然有效
                message.what = 1000;
                this.fragment.messageHandler.sendMessage(message);
            } else {
                // accountInfo is non-null here, because the fragment sends the token check only
                // when it holds one.
                if (this.fragment.accountInfo.getAccountType() == 2) {
                    this.fragment.touristLogin(this.fragment.touristUid);
                } else if (this.fragment.accountInfo.getAccountType() == 1) {
                    String appId = SDK7477.getInstance().getAppId(this.fragment.mContext);
                    Map<String, String> params = new HashMap<>();
                    params.put("appid", appId);
                    params.put("username", this.fragment.username);
                    params.put("pr_info", fragment.prInfo);
                    params.put("ts", "" + System.currentTimeMillis());
                    // Added before the sign is computed, so the signature covers it.
                    params.put("no_reg", "1");
                    params.put("sign", Util.getSign(params, SDK7477.getInstance().getAppKey(this.fragment.mContext)));
                    Call<ObjectBean<LoginBean>> loginCall = this.fragment.mHttpService.login(params);
                    // The same pr_info goes to the callback so it can be copied onto the returned
                    // LoginBean.
                    loginCall.enqueue(new AccountLoginCallback(this.fragment, fragment.prInfo));
                } else {
                    Bundle extras = new Bundle();
                    extras.putBoolean("KEY_FMT_EXTRAS", false);
                    LoginFragment fragment4 = new LoginFragment();
                    fragment4.setArguments(extras);
                    this.fragment.replaceFragment(fragment4, "LoginFragment");
                }
                // Logged for every fallback branch, after the retry has been enqueued or the
                // fragment replaced.
                this.fragment.logger.warn("token过期,账号类型" + this.fragment.accountInfo.getAccountType());
                this.fragment.logger.warn(objectBean.getMsg());
            }
        } else {
            // Non-2xx replies are wrapped so they share the transport-failure fallback.
            onFailure(call, new HttpException(response));
        }
    }
    
    @Override
    public final void onFailure(Call<ObjectBean<DefaultBean>> call, Throwable t) {
        Bundle extras2 = new Bundle();
        extras2.putBoolean("KEY_FMT_EXTRAS", false);
        LoginFragment fragment3 = new LoginFragment();
        fragment3.setArguments(extras2);
        this.fragment.replaceFragment(fragment3, "LoginFragment");
        this.fragment.logger.error(t.getMessage());
    }
}
