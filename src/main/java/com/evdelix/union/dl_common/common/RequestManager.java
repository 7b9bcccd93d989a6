package com.evdelix.union.dl_common.common;

import android.os.Handler;
import android.os.Looper;

import com.evdelix.union.dl_common.network.interfaces.HttpCallback;
import com.evdelix.union.dl_common.utils.LogUtil;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/*聚合平台接口请求
* 以表单POST参数（附带设备及游戏信息），服务器返回 {"code":0,"msg":"","data":{...}}，
* code为0时把data交给onSuccess，否则onFail(code, msg)；网络错误为onFail(-1, 原因)。回调在主线程。
* 平台地址 https://api.example 可由系统属性 evdelix.union.host 替换。
* */
public class RequestManager {
    private static final String HOST = "https://api.example";
    private static final int TIMEOUT_MS = 10 * 1000;

    public static void request(final String url, final Map<String, Object> params, final HttpCallback<JSONObject> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                execute(resolve(url), params, callback);
            }
        }).start();
    }

    private static String resolve(String url) {
        if (url.startsWith(HOST)) {
            return System.getProperty("evdelix.union.host", HOST) + url.substring(HOST.length());
        }
        return url;
    }

    private static void execute(String url, Map<String, Object> params, HttpCallback<JSONObject> callback) {
        Map<String, Object> all = new LinkedHashMap<>();
        UnionSdkInfo sdkInfo = UnionSdkInfo.getInstance();
        DeviceInfo deviceInfo = DeviceInfo.getInstance();
        all.put("game_id", sdkInfo.getGameId());
        all.put("channel_id", sdkInfo.getChannelId());
        all.put("game_channel_id", sdkInfo.getGameChannelId());
        all.put("game_version", sdkInfo.getVersionName());
        all.put("device_id", deviceInfo.getDeviceId());
        all.put("device_model", deviceInfo.getModel());
        all.put("os_version", deviceInfo.getOsVersion());
        all.putAll(params);
        HttpURLConnection conn = null;
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, Object> entry : all.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                Object value = entry.getValue();
                form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8"));
            }
            LogUtil.d("request " + url + " " + form);
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            int status = conn.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                fail(callback, status, "HTTP " + status);
                return;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) != -1; ) {
                body.write(buf, 0, n);
            }
            in.close();
            JSONObject json = new JSONObject(body.toString("UTF-8"));
            int code = json.optInt("code", -1);
            if (code != 0) {
                fail(callback, code, json.optString("msg"));
                return;
            }
            JSONObject data = json.optJSONObject("data");
            final JSONObject result = data == null ? new JSONObject() : data;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(result);
                }
            });
        } catch (Exception e) {
            fail(callback, -1, String.valueOf(e));
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static void fail(final HttpCallback<JSONObject> callback, final int code, final String err) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFail(code, err);
            }
        });
    }
}
