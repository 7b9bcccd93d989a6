/*
 * Retrofit callback for the SMS code request, which LoginFragment.onClick sends right after
 * starting the countdown. A ret of 0 is only logged. A non-zero ret shows the server message, and
 * it or a transport failure resets the countdown.
 */
package com.obsalio.app.login;

import com.obsalio.bean.DefaultBean;
import com.obsalio.bean.ObjectBean;
import com.obsalio.util.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class PhoneSmsCallback implements Callback<ObjectBean<DefaultBean>> {
	
	final LoginFragment fragment;
	
	PhoneSmsCallback(LoginFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResponse(Call<ObjectBean<DefaultBean>> call,
			Response<ObjectBean<DefaultBean>> response) {
		// A non-2xx HTTP response leaves the countdown running and shows nothing.
		if (response.isSuccessful()) {
			ObjectBean<DefaultBean> rsp = response.body();
			if (rsp.getRet() == 0) {
				fragment.log.debug(rsp.getMsg());
			} else {
				fragment.log.warn(rsp.getMsg());
				ToastUtil.show(fragment.mContext, rsp.getMsg());
				fragment.smsTimer.resetCountdown();
			}
		}
	}

	@Override
	public void onFailure(Call<ObjectBean<DefaultBean>> call, Throwable t) {
		fragment.log.error(t.getMessage());
		fragment.smsTimer.resetCountdown();
	}
	
}
