/*
 * Retrofit callback for the phone login request. For ret 0, it marks the LoginBean with the
 * entered number, phone type 1 and account type 3, then sends it to the fragment's loginHandler as
 * what 1001. A non-zero ret or a transport failure resets the SMS countdown, and a non-zero ret
 * also shows the server message.
 */
package com.obsalio.app.login;

import android.os.Message;

import com.obsalio.bean.LoginBean;
import com.obsalio.bean.ObjectBean;
import com.obsalio.util.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class PhoneLoginCallback implements Callback<ObjectBean<LoginBean>> {
	
	final LoginFragment fragment;
	
	PhoneLoginCallback(LoginFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResponse(Call<ObjectBean<LoginBean>> call,
			Response<ObjectBean<LoginBean>> response) {
		fragment.log.debug(response.toString());
		// A non-2xx HTTP response does nothing here: no toast and no countdown reset.
		if (response.isSuccessful()) {
			ObjectBean<LoginBean> rsp = response.body();
			if (rsp.getRet() == 0) { // 登录成功
				// fragment.account was set in onClick just before this request was sent.
				rsp.data.setPhone(fragment.account);
				rsp.data.setPhoneType(1);// 设置为手机登录类型
				rsp.data.setAccountType(3);
				// 发送消息
				Message message = fragment.loginHandler.obtainMessage();
				message.obj = rsp.data;
				message.what=1001;
				fragment.loginHandler.sendMessage(message);
			} else {
				// 登录失败，重置倒数器
				fragment.smsTimer.resetCountdown();
				ToastUtil.show(fragment.mContext, rsp.getMsg());
				fragment.log.warn(rsp.getMsg());
			}
		}
	}

	@Override
	public void onFailure(Call<ObjectBean<LoginBean>> call,
			Throwable t) {
		fragment.log.error(t.getMessage());
		fragment.smsTimer.resetCountdown();
	}
	
}
