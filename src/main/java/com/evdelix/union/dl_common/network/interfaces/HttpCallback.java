package com.evdelix.union.dl_common.network.interfaces;

/*网络请求回调，在主线程回调*/
public interface HttpCallback<T> {
    void onSuccess(T result);

    void onFail(int errorCode, String err);
}
