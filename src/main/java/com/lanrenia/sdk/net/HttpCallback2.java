package com.lanrenia.sdk.net;

public interface HttpCallback2 {

    void onSuccess(String url,Object result);

    void onFailure(String url, Throwable cause);
}
