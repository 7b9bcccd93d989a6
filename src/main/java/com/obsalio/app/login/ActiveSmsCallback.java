/*
 * Handles the reply to an activation SMS code request. A ret of 0 is only logged. A nonzero ret
 * shows the server message and resets the fragment's countdown. A network failure is logged and
 * also resets the countdown.
 */
package com.obsalio.app.login;

import com.obsalio.bean.DefaultBean;
import com.obsalio.bean.ObjectBean;
import com.obsalio.util.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class ActiveSmsCallback implements Callback<ObjectBean<DefaultBean>> {
  final ActiveFragment fragment;

  ActiveSmsCallback(ActiveFragment fragment) {
    this.fragment = fragment;
  }

  @Override public final void onResponse(Call<ObjectBean<DefaultBean>> call,
      Response<ObjectBean<DefaultBean>> response) {
    if (response.isSuccessful()) {
      ObjectBean<DefaultBean> resp = response.body();
      if (resp.getRet() == 0) {
        fragment.logger.debug(resp.getMsg());
      } else {
        fragment.logger.warn(resp.getMsg());
        ToastUtil.show(fragment.mContext, resp.getMsg());
        fragment.countDown.resetCountdown();
      }
    }
  }

  @Override public final void onFailure(Call<ObjectBean<DefaultBean>> call,
      Throwable error) {
    fragment.logger.error(error.getMessage());
    fragment.countDown.resetCountdown();
  }
}
