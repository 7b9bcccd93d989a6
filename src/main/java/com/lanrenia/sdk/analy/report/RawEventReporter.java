/*
 * Sends signed analytics events for install, login, logout, payment, role level and SDK version to
 * the ApiUrls endpoints. Sends are asynchronous and failed sends are not kept. Each report method
 * takes the app id, signing key and identifiers as plain arguments, builds a parameter map, stamps
 * the current milliseconds and signs it. It then passes the map to sendRequest, which only logs
 * the server's answer or the transport error.
 */
package com.lanrenia.sdk.analy.report;

import com.lanrenia.sdk.analy.api.AnalyAgent;
import com.lanrenia.sdk.analy.data.model.EmptyInfo;
import com.lanrenia.sdk.net.AsyncHttp;
import com.lanrenia.sdk.net.HttpCallback;
import com.lanrenia.sdk.net.ParamEncoder;
import com.lanrenia.sdk.util.Logger;
import com.lanrenia.sdk.util.SignUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 上报原始事件数据
 *
 */
public class RawEventReporter {

    /**
     * Lazily created shared instance; the class holds no other state.
     */
    private static RawEventReporter instance;

    /**
     * The second null check inside the class lock keeps two racing first callers from each
     * creating an instance.
     */
    public static RawEventReporter getInstance() {
        if (instance == null) {
            synchronized (RawEventReporter.class) {
                if (instance == null) {
                    instance = new RawEventReporter();
                }
            }
        }
        return instance;
    }

    private RawEventReporter() {

    }

    /**
     * Fire and forget: a 200 code is logged as success, -103 at debug level and anything else at
     * warn level. A transport failure is only logged and nothing is stored, so that event is lost.
     */
    public void sendRequest(String actionUrl, Map<String, String> params){
        AsyncHttp.requestAsyncWithParams(actionUrl, params, new HttpCallback() {
            @Override
            public void onSuccess(String tag, Object rawResult) {
                EmptyInfo resultData = EmptyInfo.parse((String) rawResult);
                if (resultData.getCode() == 200) {
                    Logger.debug(tag + " collection success");
                }else if(resultData.getCode() == -103){
                    Logger.debug(resultData.getMessage());
                }else {
                    Logger.warn(resultData.getMessage());
                }
            }

            @Override
            public void onFailure(String tag, Throwable ex) {
                Logger.error(tag, ex);
            }
        });
    }

    /**
     * The sign covers every field put before it, including the device identifiers.
     */
    public void reportInstall(String gid, String tgkey, String deviceId, String channelId,
                                String imei, String mac, String androidId) {
        Map<String, String> params = new HashMap<>();
        params.put("gid", gid);
        params.put("device", deviceId);
        params.put("channel", channelId);
        params.put("os", "android");
        params.put("imei", imei);
        params.put("mac", mac);
        params.put("androidid", androidId);
        params.put("time", System.currentTimeMillis() + "");
        params.put("sign", SignUtil.sign(params, tgkey));
        sendRequest(ApiUrls.installUrl, params);
    }


    /**
     * Sends the second user id under the key "cuid", where AnalyReporterV1 uses "username", so the
     * signed field set differs between the two reporters.
     */
    public void reportLogin(String gid, String tgkey, String deviceId, String channelId,
                             String uid, String cuid) {
        Map<String, String> params = new HashMap<>();
        params.put("gid", gid);
        params.put("uid", uid);
        params.put("cuid", cuid);
        params.put("device", deviceId);
        params.put("channel", channelId);
        params.put("os", "android");
        params.put("time", System.currentTimeMillis() + "");
        params.put("sign", SignUtil.sign(params, tgkey));
        sendRequest(ApiUrls.loginUrl, params);
    }

    /**
     * Leaves out the os field that login sends, so the signature covers one field fewer.
     */
    public void reportLogout(String gid, String tgkey, String deviceId, String channelId,
                            String uid, String cuid) {
        Map<String, String> params = new HashMap<>();
        params.put("gid", gid);
        params.put("uid", uid);
        params.put("cuid", cuid);
        params.put("device", deviceId);
        params.put("channel", channelId);
        params.put("time", System.currentTimeMillis() + "");
        params.put("sign", SignUtil.sign(params, tgkey));
        sendRequest(ApiUrls.logoutUrl, params);

    }
    /**
     * Also leaves out os; the order id and amount are passed through unchecked.
     */
    public void reportPayment(String gid, String tgkey, String deviceId, String channelId,
                               String uid, String cuid, String orderno, String productPrice) {
        Map<String, String> params = new HashMap<>();
        params.put("gid", gid);
        params.put("uid", uid);
        params.put("cuid", cuid);
        params.put("orderid", orderno);
        params.put("paymoney", productPrice);
        params.put("channel", channelId);
        params.put("device", deviceId);
        params.put("time", System.currentTimeMillis() + "");
        params.put("sign", SignUtil.sign(params, tgkey));
        sendRequest(ApiUrls.payLogUrl, params);

    }

    /**
     * Carries no channel or device. The role is added after signing, so it is sent encoded but is
     * not part of the signature.
     */
    public void reportRoleLevel(String gid, String tgkey, String uid, String cuid, String serverid,
                                String roleInfo, String level) {
        Map<String, String> params = new HashMap<>();
        params.put("gid", gid);
        params.put("uid", uid);
        params.put("cuid", cuid);
        params.put("sid", serverid);
        params.put("level", level);
        params.put("time", System.currentTimeMillis() + "");
        params.put("sign", SignUtil.sign(params, tgkey));
        params.put("role", ParamEncoder.encode(roleInfo));
        sendRequest(ApiUrls.roleInfoUrl, params);

    }

    /**
     * Sends the caller's version as versionCode and versionName alongside AnalyAgent's own version
     * as cpsCode and cpsName. The int code becomes a decimal string, for example 7 becomes "7".
     */
    public void reportSdkVersion(String gid, String tgkey, String deviceId,
                           String channel, int versionCode, String versionName) {
        Map<String, String> params = new HashMap<>();
        params.put("gid", gid);
        params.put("device", deviceId);
        params.put("channel", channel);
        params.put("versionCode", versionCode + "");
        params.put("versionName", versionName);
        params.put("cpsCode", AnalyAgent.VERSION_CODE + "");
        params.put("cpsName", AnalyAgent.VERSION_NAME);
        params.put("os", "android");
        params.put("time", System.currentTimeMillis() + "");
        params.put("sign", SignUtil.sign(params, tgkey));
        sendRequest(ApiUrls.sdkIndexUrl, params);
    }

}
