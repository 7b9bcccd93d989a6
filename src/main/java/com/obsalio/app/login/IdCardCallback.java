/*
 * Handles the reply to an ID-card submission from IDCardFragment. On ret 0, the submitted value is
 * stored in the owner's user info and persisted through UserDao. The input form is then hidden,
 * and the success view and close button are shown. A ret error shows and logs the server's
 * message.
 */
package com.obsalio.app.login;

import android.view.View;

import com.obsalio.bean.IDCardBean;
import com.obsalio.bean.ObjectBean;
import com.obsalio.database.UserDao;
import com.obsalio.util.ToastUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class IdCardCallback implements Callback<ObjectBean<IDCardBean>> {
    
    final IDCardFragment owner;
    /**
     * The ID value sent with the request, held here until the server accepts it.
     */
    private final String pendingValue;
    
    IdCardCallback(IDCardFragment owner, String value) {
        this.owner = owner;
        this.pendingValue = value;
    }
    
    @Override
    public final void onResponse(Call<ObjectBean<IDCardBean>> call, Response<ObjectBean<IDCardBean>> response) {
        if (response.isSuccessful()) {
            ObjectBean<IDCardBean> objectBean = response.body();
            if (objectBean.getRet() == 0) {
                this.owner.getUserInfo().setIdCard(this.pendingValue);
                // Persisted only after the in-memory user info is updated, so the database copy
                // matches what the owner holds.
                UserDao.getInstance().updateUser(this.owner.getUserInfo());
                this.owner.successView.setVisibility(View.VISIBLE);
                this.owner.inputView.setVisibility(View.GONE);
                this.owner.mImgClose.setVisibility(View.VISIBLE);
            } else {
                ToastUtil.show(this.owner.mContext, objectBean.getMsg());
                this.owner.logger.warn(objectBean.getMsg());
            }
        }
    }
    
    @Override
    public final void onFailure(Call<ObjectBean<IDCardBean>> call, Throwable t) {
        // Transport errors are only logged, so the input form stays visible for another attempt.
        this.owner.logger.error(t.getMessage());
    }
}
