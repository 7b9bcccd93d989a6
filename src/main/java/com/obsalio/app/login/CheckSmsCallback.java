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
  
  CheckSmsCallback(BindPhoneFragment paramBindPhoneFragment, String paramString)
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
        // Code verified: send the signed bind request for the current account
        String str1 = this.fragment.getUserInfo().getUsername();
        Map<String, String> localMap = new HashMap<>();
        localMap.put("appid", SDK7477.getInstance().getAppId(this.fragment.mContext));
        localMap.put("username", str1);
        localMap.put("phone", this.phone);
        String str2 = String.valueOf(System.currentTimeMillis());
        localMap.put("ts", str2);
        String str3 = Util.getSign(localMap, SDK7477.getInstance().getAppKey(this.fragment.mContext));
        localMap.put("sign", str3);
        this.fragment.logger.info(ServerConfig.getInstance().bindPhoneUrl + UrlQueryBuilder.buildQuery(localMap));
        this.fragment.mHttpService.bindPhone(localMap).enqueue(new BindPhoneCallback(this.fragment, this.phone));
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
