/*
 * Reports device installs to the H5 analytics endpoint, using an app ID and key passed in directly
 * rather than a config object. reportInstall builds and signs the parameter map, and postData
 * sends it asynchronously and logs the outcome.
 */
package com.lanrenia.sdk.analy.report;

import com.lanrenia.sdk.analy.data.model.EmptyInfo;
import com.lanrenia.sdk.net.AsyncHttp;
import com.lanrenia.sdk.net.HttpCallback;
import com.lanrenia.sdk.util.Logger;
import com.lanrenia.sdk.util.SignUtil;

import java.util.HashMap;
import java.util.Map;

public class InstallReporter {
	/**
	 * Lazily created singleton, built once under the class lock by getInstance.
	 */
	private static InstallReporter instance;
	
	public static InstallReporter getInstance() {
		if (instance == null) {
			synchronized (InstallReporter.class) {
				if (instance == null) {
					instance = new InstallReporter();
				}
			}
		}
		return instance;
	}
	
	private InstallReporter() {}
	
	/**
	 * Uses the same status handling as AnalyReporter.postAnalyData, but a transport failure is
	 * only logged; nothing is saved or replayed.
	 */
	public void postData(String url, Map<String, String> params) {
		AsyncHttp.requestAsyncWithParams(url, params, new HttpCallback() {
			
			@Override
			public void onSuccess(String url, Object data) {
				EmptyInfo info = EmptyInfo.parse((String) data);
				if (info.getCode() == 200) {
					Logger.debug(url + " collection success");
				} else if (info.getCode() == -103) {
					Logger.debug(info.getMessage());
				} else {
					Logger.warn(info.getMessage());
				}
			}
			
			@Override
			public void onFailure(String url, Throwable cause) {
				Logger.error(url, cause);
			}
		});
	}
	
	/**
	 * 设备激活上报
	 * 
	 * @param gid
	 * @param gkey
	 * @param deviceId
	 * @param channel_id
	 * @param imei
	 * @param mac
	 * @param android_id
	 */
	public void reportInstall(String gid, String gkey, String deviceId,
	                          String channel_id, String imei, String mac, String android_id) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("gid", gid);
		params.put("device", deviceId);
		params.put("channel", channel_id);
		params.put("os", "android");
		params.put("imei", imei);
		params.put("mac", mac);
		params.put("androidid", android_id);
		
		params.put("time", System.currentTimeMillis() + "");
		
		// The signature covers every entry put above. Any new field that must be signed has to be
		// added before this line.
		params.put("sign", SignUtil.sign(params, gkey));
		postData(H5Urls.installUrl, params);
	}
	
	
}
