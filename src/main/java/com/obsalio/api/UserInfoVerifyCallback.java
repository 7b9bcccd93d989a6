/*
 * Copies the phone, phone type and ID card from a user-info response into the current user and
 * saves it. When Util.isOpenLoginFCM allows, it then runs the activation check and, only if that
 * passes, the verification check. Non-zero ret codes and failures are only logged.
 */
package com.obsalio.api;

import android.content.Context;

import com.obsalio.bean.ObjectBean;
import com.obsalio.bean.UserInfoBean;
import com.obsalio.data.UserInfo;
import com.obsalio.database.UserDao;
import com.obsalio.util.Util;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class UserInfoVerifyCallback implements Callback<ObjectBean<UserInfoBean>> {
    final SDK7477 sdk;
    private final Context context;

    UserInfoVerifyCallback(SDK7477 sdk, Context context) {
        this.sdk = sdk;
        this.context = context;
    }

    @Override
    public void onResponse(Call<ObjectBean<UserInfoBean>> call, Response<ObjectBean<UserInfoBean>> response) {
        if (!response.isSuccessful()) {
            return;
        }
        UserInfo info = SDK7477.getUserInfo();
        ObjectBean<UserInfoBean> resp = response.body();
        if (resp.getRet() == 0) {
            info.setPhone(resp.data.getPhone());
            info.setPhoneType(resp.data.getPhoneStatus());
            info.setIdCard(resp.data.getIdCard());
            UserDao.getInstance().saveUser(info);
            // Both conditions must hold: Util.isOpenLoginFCM must be true and sdk.checkActive with
            // argument 0 must return true. Otherwise the user is saved but not checked further.
            if (Util.isOpenLoginFCM(context)) {
                if (sdk.checkActive(context, 0)) {
                    sdk.checkVerified(context, true);
                }
            }
        } else {
            sdk.mLog.warn(resp.getMsg());
        }
    }

    @Override
    public void onFailure(Call<ObjectBean<UserInfoBean>> call, Throwable t) {
        sdk.mLog.error(t.getMessage());
    }
}
