/*
 * Turns Retrofit's callback into calls on a RequestResultCallback, passing the tag given at
 * construction with each result so that one listener can tell requests apart. Responses outside
 * 2xx are reported as failures wrapped in HttpException, and transport errors are logged through
 * utils before being forwarded.
 */
package com.obsalio.net.retrofit;

import com.obsalio.bean.DefaultBean;
import com.obsalio.bean.ObjectBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

final class RetrofitRequestCallback implements Callback<ObjectBean<DefaultBean>> {

    final RetrofitUtils utils;
    private final RetrofitUtils.RequestResultCallback callback;
    private final String requestTag;

    RetrofitRequestCallback(RetrofitUtils utils, RetrofitUtils.RequestResultCallback callback, String requestTag) {
        this.utils = utils;
        this.callback = callback;
        this.requestTag = requestTag;
    }

    @Override
    public final void onResponse(Call<ObjectBean<DefaultBean>> call, Response<ObjectBean<DefaultBean>> response) {
        // isSuccessful covers codes 200 to 299, and the body passed on can be null when a
        // successful response has no content.
        if (response.isSuccessful()) {
            callback.onRequestSuccess(requestTag, response.body());
        } else {
            callback.onRequestFail(requestTag, new HttpException(response));
        }
    }

    @Override
    public final void onFailure(Call<ObjectBean<DefaultBean>> call, Throwable t) {
        utils.mLog.d(t.getMessage());
        callback.onRequestFail(requestTag, t);
    }
}
