/*
 * Forwards the result of checkSMSByUser, which executeGet enqueues when the URL equals
 * checkMsmCodeByUserUrl, to a RequestResultCallback with the caller's request tag.
 */
package com.obsalio.net.retrofit;

import com.obsalio.bean.DefaultBean;
import com.obsalio.bean.ObjectBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Retrofit请求完成后的回调(检验短信验证码是否有效（手机号码请求）)
 */
final class SmsCheckCallback implements Callback<ObjectBean<DefaultBean>> {
    final RetrofitUtils utils;
    private final RetrofitUtils.RequestResultCallback callback;
    private final String requestTag;

    SmsCheckCallback(final RetrofitUtils utils,
                           final RetrofitUtils.RequestResultCallback callback,
                           final String requestTag) {
        this.utils = utils;
        this.callback = callback;
        this.requestTag = requestTag;
    }

    @Override
    public final void onResponse(final Call<ObjectBean<DefaultBean>> call, final Response<ObjectBean<DefaultBean>> response) {
        // The branch depends only on the HTTP status: a 2xx delivers the ObjectBean<DefaultBean>
        // body as an Object, otherwise an HttpException wraps the Response.
        if(response.isSuccessful()) {
            callback.onRequestSuccess(this.requestTag, response.body());
        } else {
            callback.onRequestFail(this.requestTag, new HttpException(response));
        }
    }

    @Override
    public final void onFailure(final Call<ObjectBean<DefaultBean>> call, final Throwable throwable) {
        // Runs when the call produced no response, e.g. on a network error; the error is logged,
        // then forwarded.
        this.utils.mLog.d(throwable.getMessage());
        callback.onRequestFail(this.requestTag, throwable);
    }
}
