/*
 * Callback receiving a completion code and message once configuration finishes.
 */
package com.lanrenia.sdk.analy.api;

public interface ConfigNotifier {
    void onFinish(int code, String msg);
}
