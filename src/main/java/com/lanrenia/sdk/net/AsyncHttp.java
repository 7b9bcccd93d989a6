/*
 * Runs HttpWorker requests off the calling thread: each method starts a fresh, unpooled Thread and
 * returns at once, so whatever HttpWorker does with the callback happens on that new thread rather
 * than the caller's.
 */
package com.lanrenia.sdk.net;

import java.util.Map;

public class AsyncHttp {

    public static void requestAsync(final String url, final HttpCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpWorker.request(url, callback);
            }
        }).start();
    }

    public static void requestAsyncWithParams(final String url,
                                              final Map<String, String> params,
                                              final HttpCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpWorker.requestWithParams(url, params, callback);
            }
        }).start();
    }
}
