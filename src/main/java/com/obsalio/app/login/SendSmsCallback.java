/*
 * Handles the reply to the SMS code request. A zero result needs no action, because the countdown
 * is already running. Any error, whether a non-zero result, a non-successful HTTP status or a
 * transport failure, resets the countdown that BindPhoneFragment started.
 */
package com.obsalio.app.login;

import com.obsalio.bean.DefaultBean;
import com.obsalio.bean.ObjectBean;
import com.obsalio.util.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

final class SendSmsCallback
  implements Callback<ObjectBean<DefaultBean>>
{
  final BindPhoneFragment fragment;
  
  SendSmsCallback(BindPhoneFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public final void onResponse(Call<ObjectBean<DefaultBean>> call, Response<ObjectBean<DefaultBean>> response)
  {
    if (response.isSuccessful())
    {
      ObjectBean<DefaultBean> objectBean = response.body();
      // Only a non-zero result code is acted on here; it is toasted, logged and the countdown
      // reset.
      if (objectBean.getRet() != 0)
      {
        ToastUtil.show(this.fragment.mContext, objectBean.getMsg());
        this.fragment.logger.warn(objectBean.getMsg());
        this.fragment.smsCountdown.resetCountdown();
      }
    }
    else
    {
      // Non-successful HTTP responses are wrapped in HttpException and handled like transport
      // failures.
      onFailure(call, new HttpException(response));
    }
  }
  
  @Override
  public final void onFailure(Call<ObjectBean<DefaultBean>> call, Throwable t)
  {
    this.fragment.logger.error(t.getMessage());
    // Each failure path ends here by resetting the countdown.
    this.fragment.smsCountdown.resetCountdown();
  }
}
