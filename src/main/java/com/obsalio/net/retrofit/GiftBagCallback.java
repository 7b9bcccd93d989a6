/*
 * Passes the getGiftBag result, enqueued by executeGet for getLibaoUrl, on to a
 * RequestResultCallback under the caller's tag. Unlike the other callbacks it expects an
 * ArrayBean, matching the interface method's return type.
 */
package com.obsalio.net.retrofit;

import com.obsalio.bean.ArrayBean;
import com.obsalio.bean.GiftbagBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Retrofit请求完成后的回调(新手礼包)
 */
final class GiftBagCallback implements Callback<ArrayBean<GiftbagBean>> {
    final RetrofitUtils utils;
    private final RetrofitUtils.RequestResultCallback callback;
    private final String requestTag;

    GiftBagCallback(final RetrofitUtils utils,
                    final RetrofitUtils.RequestResultCallback callback,
                    final String requestTag) {
        this.utils = utils;
        this.callback = callback;
        this.requestTag = requestTag;
    }

    @Override
    public final void onResponse(final Call<ArrayBean<GiftbagBean>> call, final Response<ArrayBean<GiftbagBean>> response) {
        // On a 2xx the listener gets the ArrayBean<GiftbagBean> body as an Object and must cast it
        // accordingly.
        if(response.isSuccessful()) {
            callback.onRequestSuccess(this.requestTag, response.body());
        } else {
            callback.onRequestFail(this.requestTag, new HttpException(response));
        }
    }

    @Override
    public final void onFailure(final Call<ArrayBean<GiftbagBean>> call, final Throwable throwable) {
        // Network or decode failures are logged, then reported with the same tag.
        this.utils.mLog.d(throwable.getMessage());
        callback.onRequestFail(this.requestTag, throwable);
    }
}
