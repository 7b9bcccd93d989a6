/*
 * Handles the reply to the silent device login started by AutoLoginFragment.deviceLogin. A reply
 * with ret 0 gets the sent pr_info, the fragment's deviceModel as nickname and account type 2 set
 * on its LoginBean. It is then posted as message 1001. A ret error shows the server message, and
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

final class DeviceLoginCallback implements Callback<ObjectBean<LoginBean>> {
    
    final AutoLoginFragment fragment;
    /**
     * The pr_info computed by deviceLogin, passed in because the callback copies it onto the
     * result.
     */
    private final String prInfo;
    
    DeviceLoginCallback(AutoLoginFragment fragment, String prInfo) {
        this.fragment = fragment;
        this.prInfo = prInfo;
    }
    
    @Override
    public final void onResponse(Call<ObjectBean<LoginBean>> call, Response<ObjectBean<LoginBean>> response) {
        if (response.isSuccessful()) {
            ObjectBean<LoginBean> objectBean = response.body();
            if (objectBean.getRet() == 0) {
                objectBean.data.setPrinfo(prInfo);
                // deviceModel holds Build.MODEL as set by deviceLogin, so the nickname becomes the
                // phone model.
                objectBean.data.setNickname(fragment.deviceModel);
                objectBean.data.setAccountType(2);
                Message message = fragment.messageHandler.obtainMessage();
                message.obj = objectBean.data;
                // arg1 is set only on this success path; the tourist and account logins post 1001
                // with arg1 left at 0.
                message.arg1 = 15;
                // 登录成功
                message.what = 1001;
                fragment.messageHandler.sendMessage(message);
            } else {
                ToastUtil.show(fragment.mContext, objectBean.getMsg());
                Bundle args = new Bundle();
                args.putBoolean("KEY_FMT_EXTRAS", false);
                // Device-login errors lead to LoginSetFragment, while account-login errors lead to
                // LoginFragment.
                LoginSetFragment fragment1 = new LoginSetFragment();
                fragment1.setArguments(args);
                fragment.replaceFragment(fragment1, "LoginSetFragment");
                fragment.logger.warn(objectBean.getMsg());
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
        fragment.replaceFragment(fragment1, "LoginSetFragment");
        fragment.logger.error(t.getMessage());
    }
}
