/*
 * Handles the server reply to a phone activation request. On ret 0, it shows a success toast and
 * stores on the returned LoginBean the submitted phone, phone type 1, the fragment's nickname and
 * account type 3. It then reports a phone login to Analytics and posts the bean to the fragment's
 * handler with what code 1000. A nonzero ret shows and logs the server message, and network
 * failures are only logged.
 */
package com.obsalio.app.login;

import android.os.Message;

import com.obsalio.analytics.Analytics;
import com.obsalio.api.R;
import com.obsalio.bean.LoginBean;
import com.obsalio.bean.ObjectBean;
import com.obsalio.util.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class PhoneActivateCallback implements Callback<ObjectBean<LoginBean>> {
  final ActiveFragment fragment;
  private final String phone;

  PhoneActivateCallback(ActiveFragment fragment, String phone) {
    this.fragment = fragment;
    this.phone = phone;
  }

  @Override public final void onResponse(Call<ObjectBean<LoginBean>> call,
      Response<ObjectBean<LoginBean>> response) {
    fragment.logger.debug(response.toString());
    // Unsuccessful HTTP codes get neither a toast nor a handler message.
    if (response.isSuccessful()) {

      ObjectBean<LoginBean> resp = response.body();
      if (resp.getRet() == 0) {
        fragment.showSuccessToast("", fragment.getString(R.string.sdk7477_active_success));
        LoginBean loginBean = resp.data;
        loginBean.setPhone(phone);
        loginBean.setPhoneType(1);

        loginBean.setNickname(fragment.nickname);
        loginBean.setAccountType(3);

        Analytics.getInstance().loginWithPhone(loginBean.getUid(), loginBean.getUsername());

        Message message = fragment.handler.obtainMessage();
        message.obj = loginBean;
        message.what = 1000;
        fragment.handler.sendMessage(message);
      } else {
        ToastUtil.show(fragment.mContext, resp.getMsg());
        fragment.logger.warn(resp.getMsg());
      }
    }
  }

  @Override public final void onFailure(Call<ObjectBean<LoginBean>> call, Throwable error) {
    fragment.logger.error(error.getMessage());
  }
}
