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
  
  SendSmsCallback(BindPhoneFragment paramBindPhoneFragment)
  {
    this.fragment = paramBindPhoneFragment;
  }
  
  @Override
  public final void onResponse(Call<ObjectBean<DefaultBean>> paramCall, Response<ObjectBean<DefaultBean>> paramResponse)
  {
    if (paramResponse.isSuccessful())
    {
      ObjectBean<DefaultBean> localObjectBean = paramResponse.body();
      if (localObjectBean.getRet() != 0)
      {
        ToastUtil.show(this.fragment.mContext, localObjectBean.getMsg());
        this.fragment.logger.warn(localObjectBean.getMsg());
        this.fragment.smsCountdown.resetCountdown();
      }
    }
    else
    {
      onFailure(paramCall, new HttpException(paramResponse));
    }
  }
  
  @Override
  public final void onFailure(Call<ObjectBean<DefaultBean>> paramCall, Throwable paramThrowable)
  {
    this.fragment.logger.error(paramThrowable.getMessage());
    this.fragment.smsCountdown.resetCountdown();
  }
}
