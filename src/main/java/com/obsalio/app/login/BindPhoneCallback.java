/*
 * Handles the server's reply to the bind-phone request. On a zero result code it stores the phone
 * on the current user, sets its phone type to 1, saves the user through UserDao and switches
 * BindPhoneFragment to its fulfilled layout. Otherwise it shows and logs the server message.
 */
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
  
  BindPhoneCallback(BindPhoneFragment fragment, String phone)
  {
    this.fragment = fragment;
    this.phone = phone;
  }
  
  @Override
  public final void onResponse(Call<ObjectBean<DefaultBean>> call, Response<ObjectBean<DefaultBean>> response)
  {
    // A non-successful HTTP response skips this block entirely, so nothing is shown.
    if (response.isSuccessful())
    {
      ObjectBean<DefaultBean> objectBean = response.body();
      if (objectBean.getRet() == 0)
      {
        this.fragment.getUserInfo().setPhone(this.phone);
        this.fragment.getUserInfo().setPhoneType(1);
        UserDao.getInstance().saveUser(this.fragment.getUserInfo());
        this.fragment.fulfilledLayout.setVisibility(View.VISIBLE);
        this.fragment.editLayout.setVisibility(View.GONE);
        // Here the number is shown in full, unlike the masked form BindPhoneFragment shows when
        // the view is created for a bound user.
        this.fragment.phoneText.setText(this.phone);
      }
      else
      {
        ToastUtil.show(this.fragment.mContext, objectBean.getMsg());
        this.fragment.logger.warn(objectBean.getMsg());
      }
    }
  }
  
  @Override
  public final void onFailure(Call<ObjectBean<DefaultBean>> call, Throwable t)
  {
    // Transport failures are only logged; the user sees nothing.
    this.fragment.logger.error(t.getMessage());
  }
}
