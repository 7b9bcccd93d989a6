/*
 * Copies the phone, phone type and ID card from a user-info response into the current user and
 * saves it through UserDao, then runs sdk.checkSafety on the updated record. Non-zero ret codes
 * and failures are only logged.
 */
package com.obsalio.api;

import android.content.Context;

import com.obsalio.bean.ObjectBean;
import com.obsalio.bean.UserInfoBean;
import com.obsalio.data.UserInfo;
import com.obsalio.database.UserDao;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class UserInfoSafetyCallback implements Callback<ObjectBean<UserInfoBean>> {
    final SDK7477 sdk;
    private final Context context;

    UserInfoSafetyCallback(SDK7477 sdk, Context context) {
        this.sdk = sdk;
        this.context = context;
    }

    @Override
    public void onResponse(Call<ObjectBean<UserInfoBean>> call, Response<ObjectBean<UserInfoBean>> response) {
        // An unsuccessful HTTP response returns silently, with no update and no log entry.
        if (!response.isSuccessful()) {
            return;
        }
        UserInfo info = SDK7477.getUserInfo();
        ObjectBean<UserInfoBean> resp = response.body();
        if (resp.getRet() == 0) {
            info.setPhone(resp.data.getPhone());
            info.setPhoneType(resp.data.getPhoneStatus());
            info.setIdCard(resp.data.getIdCard());
            // The cached user object is updated in place and persisted before checkSafety receives
            // it.
            UserDao.getInstance().saveUser(info);
            sdk.checkSafety(context, info);
        } else {
            sdk.mLog.warn(resp.getMsg());
        }
    }

    @Override
    public void onFailure(Call<ObjectBean<UserInfoBean>> call, Throwable t) {
        sdk.mLog.error(t.getMessage());
    }
}
