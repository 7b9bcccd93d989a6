package com.lanrenia.sdk.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * 同步执行http请求，结果交给回调；回调的url参数即请求地址
 */
public class HttpWorker {

    private static final int TIMEOUT_MS = 10 * 1000;

    public static void request(String url, HttpCallback callback) {
        execute(url, null, callback);
    }

    public static void requestWithParams(String url, Map<String, String> params, HttpCallback callback) {
        execute(url, ParamEncoder.encode(params).substring(1), callback);
    }

    private static void execute(String url, String form, HttpCallback callback) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            if (form != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = conn.getOutputStream();
                out.write(form.getBytes("UTF-8"));
                out.close();
            }
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1; ) {
                body.write(buf, 0, n);
            }
            in.close();
            callback.onSuccess(url, body.toString("UTF-8"));
        } catch (Exception e) {
            callback.onFailure(url, e);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
