package com.obsalio.app.login;

import com.obsalio.bean.DefaultBean;
import com.obsalio.bean.ObjectBean;
import com.obsalio.util.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class ActiveSmsCallback implements Callback<ObjectBean<DefaultBean>> {
  final ActiveFragment loginDialog;

  ActiveSmsCallback(ActiveFragment loginDialog1) {
    this.loginDialog = loginDialog1;
  }

  @Override public final void onResponse(Call<ObjectBean<DefaultBean>> call,
      Response<ObjectBean<DefaultBean>> response) {
    if (response.isSuccessful()) {
      ObjectBean<DefaultBean> resp = response.body();
      if (resp.getRet() == 0) {
        loginDialog.logger.debug(resp.getMsg());
      } else {
        loginDialog.logger.warn(resp.getMsg());
        ToastUtil.show(loginDialog.mContext, resp.getMsg());
        loginDialog.countDown.resetCountdown();
      }
    }
  }

  @Override public final void onFailure(Call<ObjectBean<DefaultBean>> call,
      Throwable error) {
    loginDialog.logger.error(error.getMessage());
    loginDialog.countDown.resetCountdown();
  }
}
