/*
 * Handles the server's answer to the SMS code check. When the result code is 0, it builds a signed
 * bind request for the current user, sends it and hands the reply to BindPhoneCallback. A non-zero
 * code is toasted and logged, and a failed call is only logged.
 */
package com.obsalio.app.login;

import com.obsalio.api.SDK7477;
import com.obsalio.bean.DefaultBean;
import com.obsalio.bean.ObjectBean;
import com.obsalio.config.ServerConfig;
import com.obsalio.net.UrlQueryBuilder;
import com.obsalio.util.ToastUtil;
import com.obsalio.util.Util;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class CheckSmsCallback
  implements Callback<ObjectBean<DefaultBean>>
{
  final BindPhoneFragment fragment;
  private final String phone;
  
  CheckSmsCallback(BindPhoneFragment fragment, String phone)
  {
    this.fragment = fragment;
    this.phone = phone;
  }
  
  @Override
  public final void onResponse(Call<ObjectBean<DefaultBean>> call, Response<ObjectBean<DefaultBean>> response)
  {
    // A non-successful HTTP response is dropped without any message.
    if (response.isSuccessful())
    {
      ObjectBean<DefaultBean> objectBean = response.body();
      if (objectBean.getRet() == 0)
      {
        // Code verified: send the signed bind request for the current account
        String username = this.fragment.getUserInfo().getUsername();
        Map<String, String> params = new HashMap<>();
        params.put("appid", SDK7477.getInstance().getAppId(this.fragment.mContext));
        params.put("username", username);
        params.put("phone", this.phone);
        // Timestamp in milliseconds since the epoch, included among the signed parameters.
        String ts = String.valueOf(System.currentTimeMillis());
        params.put("ts", ts);
        // The signature is computed over appid, username, phone and ts with the app key before
        // sign itself is added, so the signature does not cover itself.
        String sign = Util.getSign(params, SDK7477.getInstance().getAppKey(this.fragment.mContext));
        params.put("sign", sign);
        // Logs the full bind URL with the same parameters, sign included, that are then sent.
        this.fragment.logger.info(ServerConfig.getInstance().bindPhoneUrl + UrlQueryBuilder.buildQuery(params));
        this.fragment.mHttpService.bindPhone(params).enqueue(new BindPhoneCallback(this.fragment, this.phone));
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
    this.fragment.logger.error(t.getMessage());
  }
}
