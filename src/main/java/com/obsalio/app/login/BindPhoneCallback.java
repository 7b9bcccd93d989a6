package com.obsalio.app.login;

import android.view.View;

import com.obsalio.bean.DefaultBean;
import com.obsalio.bean.ObjectBean;
import com.obsalio.database.UserDao;
import com.obsalio.util.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class BindPhoneCallback
  implements Callback<ObjectBean<DefaultBean>>
{
  final BindPhoneFragment fragment;
  private final String phone;
  
  BindPhoneCallback(BindPhoneFragment paramBindPhoneFragment, String paramString)
  {
    this.fragment = paramBindPhoneFragment;
    this.phone = paramString;
  }
  
  @Override
  public final void onResponse(Call<ObjectBean<DefaultBean>> paramCall, Response<ObjectBean<DefaultBean>> paramResponse)
  {
    if (paramResponse.isSuccessful())
    {
      ObjectBean<DefaultBean> localObjectBean = paramResponse.body();
      if (localObjectBean.getRet() == 0)
      {
        this.fragment.getUserInfo().setPhone(this.phone);
        this.fragment.getUserInfo().setPhoneType(1);
        UserDao.getInstance().saveUser(this.fragment.getUserInfo());
        this.fragment.fulfilledLayout.setVisibility(View.VISIBLE);
        this.fragment.editLayout.setVisibility(View.GONE);
        this.fragment.phoneText.setText(this.phone);
      }
      else
      {
        ToastUtil.show(this.fragment.mContext, localObjectBean.getMsg());
        this.fragment.logger.warn(localObjectBean.getMsg());
      }
    }
  }
  
  @Override
  public final void onFailure(Call<ObjectBean<DefaultBean>> paramCall, Throwable paramThrowable)
  {
    this.fragment.logger.error(paramThrowable.getMessage());
  }
}
