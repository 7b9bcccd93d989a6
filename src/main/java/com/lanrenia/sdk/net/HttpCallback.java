/*
 * Receives a request's outcome, each call tagged with the requested URL.
 */
package com.lanrenia.sdk.net;

public interface HttpCallback {

    void onSuccess(String url,Object result);

    void onFailure(String url, Throwable cause);
}
