/*
 * Relays the getUpgradeInfo result, which executeGet enqueues when the URL equals updateUrl, to a
 * RequestResultCallback with the caller's request tag.
 */
package com.obsalio.net.retrofit;

import com.obsalio.bean.ObjectBean;
import com.obsalio.bean.UpdateBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * Retrofit请求完成后的回调(游戏版本检查)
 */
final class UpgradeCallback implements Callback<ObjectBean<UpdateBean>> {
    /**
     * Its only use here is the logger in onFailure.
     */
    final RetrofitUtils utils;
    private final RetrofitUtils.RequestResultCallback callback;
    private final String requestTag;

    UpgradeCallback(final RetrofitUtils utils,
                    final RetrofitUtils.RequestResultCallback callback,
                    final String requestTag) {
        this.utils = utils;
        this.callback = callback;
        this.requestTag = requestTag;
    }

    @Override
    public final void onResponse(final Call<ObjectBean<UpdateBean>> call, final Response<ObjectBean<UpdateBean>> response) {
        if(response.isSuccessful()) {
            // Retrofit已经做好实体类转换和请求是否成功的判断
            callback.onRequestSuccess(this.requestTag, response.body());
        } else {
            // A non-2xx reply reaches the listener as an HttpException; only the status is
            // checked, never the body's content.
            callback.onRequestFail(this.requestTag, new HttpException(response));
        }
    }

    @Override
    public final void onFailure(final Call<ObjectBean<UpdateBean>> call, final Throwable throwable) {
        // No HTTP response was received; the message is logged and the throwable forwarded.
        this.utils.mLog.d(throwable.getMessage());
        callback.onRequestFail(this.requestTag, throwable);
    }
}
