/*
 * Builds signed analytics reports for app events and sends them asynchronously, keeping failed
 * sends in preferences for a later retry. Each report method fills a parameter map from the
 * AnalyConfig and its own arguments, stamps the current time in milliseconds, signs the map with
 * the config key and hands it to sendEvent. When a request fails at the transport level, sendEvent
 * appends the encoded parameters as a line under the callback tag. resendPendingReports runs after
 * the install, logout, payment and role-level reports. It replays stored lines for the register,
 * payment and role-info endpoints and deletes each line the server accepts.
 */
package com.lanrenia.sdk.analy.report;

import android.text.TextUtils;

import com.lanrenia.sdk.analy.api.AnalyAgent;
import com.lanrenia.sdk.analy.api.AnalyAgent.AnalyConfig;
import com.lanrenia.sdk.analy.data.model.EmptyInfo;
import com.lanrenia.sdk.net.AsyncHttp;
import com.lanrenia.sdk.net.HttpCallback;
import com.lanrenia.sdk.net.ParamEncoder;
import com.lanrenia.sdk.util.Logger;
import com.lanrenia.sdk.util.PrefsUtil;
import com.lanrenia.sdk.util.SignUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AnalyReporterV1 {

    /**
     * Lazily created shared instance; the class has no other fields, so every caller uses the same
     * stateless sender.
     */
    private static AnalyReporterV1 instance;

    /**
     * Creates the instance on first use. The second null check inside the class lock stops two
     * threads that both saw null from each building one.
     */
    public static AnalyReporterV1 getInstance() {
        if (instance == null) {
            synchronized (AnalyReporterV1.class) {
                if (instance == null) {
                    instance = new AnalyReporterV1();
                }
            }
        }
        return instance;
    }

    private AnalyReporterV1() {

    }

    /**
     * Returns at once and the outcome arrives in the callback. The config is used only for its
     * context, which is needed when a failed request has to be cached.
     */
    public void sendEvent(final AnalyConfig config, String url, final Map<String, String> params){
        AsyncHttp.requestAsyncWithParams(url, params, new HttpCallback() {
            @Override
            public void onSuccess(String tag, Object rawResult) {
                // A 200 code counts as delivered, -103 is logged at debug level and any other code
                // at warn level. None of these cases caches the event, so only transport failures
                // ever reach the retry store.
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
                //将数据入缓存，追加在之前没发出的数据之后
                PrefsUtil.appendLine(config.mCxt, tag, ParamEncoder.encode(params));
            }
        });

    }

    /**
     * Sends device identifiers rather than user ids. The sign is computed after every other field
     * is in the map, so a field put after the sign line would be left out of the signature.
     */
    public void reportInstall(final AnalyConfig config, String deviceId, String imei,
                              String mac, String androidId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("gid", config.mAppID);
        params.put("channel", config.mChannelID);
        params.put("device", deviceId);
        params.put("os", "android");
        params.put("imei", imei);
        params.put("mac", mac);
        params.put("androidid", androidId);
        params.put("time", System.currentTimeMillis() + "");
        // Signs all entries put so far. The sign entry goes in last so that it is not part of its
        // own input.
        params.put("sign", SignUtil.sign(params, config.mTGkey));
        // sendEvent is asynchronous, so if this install report fails it is cached too late for the
        // resend that follows. It waits for the next report that triggers a resend.
        sendEvent(config, AnalyUrlsV1.installUrl, params);
        //补发数据
        resendPendingReports(config);
    }
    /**
     * Register, login, try-play, login-trial and phone-login build the same field set and differ
     * only in target URL. Of these, only register's URL is among the keys resendPendingReports
     * reads.
     */
    public void reportRegister(final AnalyConfig config, String deviceId, String uid, String cuid) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("gid", config.mAppID);
        params.put("channel", config.mChannelID);
        params.put("uid", uid);
        params.put("username", cuid);
        params.put("device", deviceId);
        params.put("os", "android");
        params.put("time", System.currentTimeMillis() + "");
        params.put("sign", SignUtil.sign(params, config.mTGkey));
        sendEvent(config, AnalyUrlsV1.registerUrl, params);
    }


    public void reportLogin(final AnalyConfig config, String deviceId, String uid, String cuid) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("gid", config.mAppID);
        params.put("channel", config.mChannelID);
        params.put("uid", uid);
        params.put("username", cuid);
        params.put("device", deviceId);
        params.put("os", "android");
        params.put("time", System.currentTimeMillis() + "");
        params.put("sign", SignUtil.sign(params, config.mTGkey));
        sendEvent(config, AnalyUrlsV1.loginUrl, params);
    }

    public void reportTryPlay(final AnalyConfig config, String deviceId, String uid, String cuid) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("gid", config.mAppID);
        params.put("channel", config.mChannelID);
        params.put("uid", uid);
        params.put("username", cuid);
        params.put("device", deviceId);
        params.put("os", "android");
        params.put("time", System.currentTimeMillis() + "");
        params.put("sign", SignUtil.sign(params, config.mTGkey));
        sendEvent(config, AnalyUrlsV1.tryPlayUrl, params);
    }

    /**
     * Unlike login, logout leaves out the os field, so its signature covers one field fewer. It
     * then triggers a resend of cached records.
     */
    public void reportLogout(final AnalyConfig config, String deviceId, String uid, String cuid) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("gid", config.mAppID);
        params.put("channel", config.mChannelID);
        params.put("uid", uid);
        params.put("username", cuid);
        params.put("device", deviceId);
        params.put("time", System.currentTimeMillis() + "");
        params.put("sign", SignUtil.sign(params, config.mTGkey));
        sendEvent(config, AnalyUrlsV1.logoutUrl, params);
        //补发数据
        resendPendingReports(config);
    }

    /**
     * Leaves out the os field and sends the order id and amount exactly as passed, with no
     * validation.
     */
    public void reportPayment(final AnalyConfig config, String deviceId, String uid, String cuid,
                              String orderno, String productPrice) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("gid", config.mAppID);
        params.put("channel", config.mChannelID);
        params.put("uid", uid);
        params.put("username", cuid);
        params.put("orderid", orderno);
        params.put("paymoney", productPrice);
        params.put("device", deviceId);
        params.put("time", System.currentTimeMillis() + "");
        params.put("sign", SignUtil.sign(params, config.mTGkey));
        sendEvent(config, AnalyUrlsV1.payLogUrl, params);
        //补发数据
        resendPendingReports(config);
    }

    /**
     * Carries no channel or device field. The level and server id are sent as given.
     */
    public void reportRoleLevel(final AnalyConfig config, String uid, String cuid, String sid,
                                String roleInfo, String level) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("gid", config.mAppID);
        params.put("uid", uid);
        params.put("username", cuid);
        params.put("sid", sid);
        params.put("level", level);
        params.put("time", System.currentTimeMillis() + "");
        params.put("sign", SignUtil.sign(params, config.mTGkey));
        // Put after signing, so the role is sent encoded but is not covered by the signature.
        params.put("role", ParamEncoder.encode(roleInfo));
        sendEvent(config, AnalyUrlsV1.roleInfoV1Url, params);
        //补发数据
        resendPendingReports(config);
    }

    public void reportLoginTrial(final AnalyConfig config, String deviceId, String uid, String cuid) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("gid", config.mAppID);
        params.put("channel", config.mChannelID);
        params.put("uid", uid);
        params.put("username", cuid);
        params.put("device", deviceId);
        params.put("os", "android");
        params.put("time", System.currentTimeMillis() + "");
        params.put("sign", SignUtil.sign(params, config.mTGkey));
        sendEvent(config, AnalyUrlsV1.loginTrialUrl, params);
    }

    /**
     * Uses the key device_uuid instead of device and reports both the caller's SDK version and
     * AnalyAgent's own version. The int code is sent as a decimal string, for example 12 becomes
     * "12".
     */
    public void reportSdkVersion(final AnalyConfig config, String deviceId, int sdkVerCode,
                                 String sdkVerName) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("gid", config.mAppID);
        params.put("channel", config.mChannelID);
        params.put("device_uuid", deviceId);
        params.put("sdk_vercode", sdkVerCode + "");
        params.put("sdk_vername", sdkVerName);
        params.put("cpssdk_vercode", AnalyAgent.VERSION_CODE + "");
        params.put("cpssdk_vername", AnalyAgent.VERSION_NAME);
        params.put("os", "android");
        params.put("time", System.currentTimeMillis() + "");
        params.put("sign", SignUtil.sign(params, config.mTGkey));
        sendEvent(config, AnalyUrlsV1.sdkIndexUrl, params);
    }

    public void reportPhoneLogin(final AnalyConfig config, String deviceId, String uid, String cuid) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("gid", config.mAppID);
        params.put("channel", config.mChannelID);
        params.put("uid", uid);
        params.put("username", cuid);
        params.put("device", deviceId);
        params.put("os", "android");
        params.put("time", System.currentTimeMillis() + "");
        params.put("sign", SignUtil.sign(params, config.mTGkey));
        sendEvent(config, AnalyUrlsV1.phoneLoginUrl, params);
    }



    /**
     * Gathers the three cached entries, where a missing key yields "", and replays each stored
     * record as a separate request.
     */
    public void resendPendingReports(final AnalyConfig config){
        Map<String, String> map = new HashMap<String, String>();
        map.put(AnalyUrlsV1.registerUrl, PrefsUtil.getStringWithDefault(config.mCxt, AnalyUrlsV1.registerUrl, ""));
        map.put(AnalyUrlsV1.payLogUrl, PrefsUtil.getStringWithDefault(config.mCxt, AnalyUrlsV1.payLogUrl, ""));
        map.put(AnalyUrlsV1.roleInfoV1Url, PrefsUtil.getStringWithDefault(config.mCxt, AnalyUrlsV1.roleInfoV1Url, ""));

        Iterator<Map.Entry<String, String>>  entries = map.entrySet().iterator();
        while (entries.hasNext()){
            Map.Entry<String, String> entry = entries.next();
            final String key = entry.getKey();
            String value = entry.getValue();
            //重发所有没有得到回应的数据
            if (!TextUtils.isEmpty(value)){
                // String.split drops trailing empty strings, so a stored value "r1\nr2\n" yields
                // two records, "r1" and "r2", each retried on its own.
                for (final String record : value.split("\n")) {
                    // The request URL is the cache key followed directly by the stored record
                    // text; no separator is added here.
                    final String url = key  + record;
                    //重发
                    AsyncHttp.requestAsync(url, new HttpCallback() {
                        @Override
                        public void onSuccess(String tag, Object rawResult) {
                            EmptyInfo resultData = EmptyInfo.parse((String) rawResult);
                            // Only a 200 clears the record. Any other code, including -103, which
                            // sendEvent only logs at debug level, leaves the record cached for the
                            // next resend.
                            if (resultData.getCode() == 200) {
                                Logger.debug(key + " remedy success");
                                //成功，只清除这一条缓存
                                PrefsUtil.removeLine(config.mCxt, key, record);
                            }else {
                                Logger.warn(resultData.getMessage());
                            }
                        }

                        @Override
                        public void onFailure(String tag, Throwable ex) {
                            // A transport failure only logs and the record stays cached. Because
                            // removal waits for success, a second resend started before this one
                            // finishes can send the same record twice.
                            Logger.error(tag, ex);
                        }
                    });
                }
            }
        }
    }
}
