/*
 * Sends analytics events for install, registration, login, payment, role, SDK version and logout
 * to the server through one shared asynchronous poster. Each report method builds a parameter map
 * from the config's app and channel IDs, adds a millisecond timestamp, signs the map with the
 * config's key and hands it to postAnalyData. When a request fails at the transport level, the
 * encoded parameters are appended to preferences under the URL as key. remedyFailedReports later
 * reads the register, paylog and roleinfo keys, replays each saved line and deletes a line once
 * the server answers 200. Install, payment, role and logout reports trigger that replay after
 * posting.
 */
package com.lanrenia.sdk.analy.report;

import android.text.TextUtils;

import com.lanrenia.sdk.analy.api.AnalyAgent;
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

public class AnalyReporter {
	
	/**
	 * Created lazily by getInstance, which checks twice around the class lock so that concurrent
	 * first calls build only one instance.
	 */
	private static AnalyReporter instance;
	
	public static AnalyReporter getInstance() {
		if (instance == null) {
			synchronized (AnalyReporter.class) {
				if (instance == null) {
					instance = new AnalyReporter();
				}
			}
		}
		return instance;
	}
	
	/**
	 * Private, so getInstance is the only way to obtain the reporter.
	 */
	private AnalyReporter() {
	}
	
	/**
	 * 公共的上报接口
	 * 
	 * @param url   接口地址
	 * @param params 请求参数表
	 */
	public void postAnalyData(final AnalyAgent.AnalyConfig config, final String url, final Map<String, String> params) {
		// A server status of 200 means accepted, and -103 is only logged at debug level. Any other
		// code is logged as a warning and nothing is saved for retry; only onFailure, a transport
		// failure, persists the request.
		AsyncHttp.requestAsyncWithParams(url, params, new HttpCallback() {
			
			@Override
			public void onSuccess(String url, Object data) {
				EmptyInfo info = EmptyInfo.parse((String) data);
				
				if (info.getCode() == 200) {
					Logger.debug(url + " collection success");
				} else if (info.getCode() == -103) {
					Logger.debug(info.getMessage());
				} else {
					Logger.warn(url + "," + info.getMessage());
				}
			}
			
			@Override
			public void onFailure(String url, Throwable cause) {
				Logger.error(url, cause);
				// Each failed request adds one line under its URL key. remedyFailedReports splits
				// on newlines, so the replay relies on one record per line.
				PrefsUtil.appendLine(config.mCxt, url,
					ParamEncoder.encode(params));//保存失败记录，追加在之前的记录之后
			}
		});
	}
	
	/**
	 * 游客登录上报 user/login_trial
	 * 
	 * @param deviceId
	 * @param uid
	 * @param username
	 * @param ip
	 */
	public void reportLoginTrial(AnalyAgent.AnalyConfig config, String deviceId, String uid,
	                        String username, String ip) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("gid", config.mAppID);
		params.put("uid", uid);
		params.put("username", username);
		// Guest login is always sent as login type "2"; reportLoginWithType lets the caller choose
		// the type instead.
		params.put("login_type", 2 + "");
		params.put("device", deviceId);
		params.put("channel", config.mChannelID);
		params.put("os", "android");
		
		// Millisecond timestamp as decimal text, included in the signed set.
		params.put("time", System.currentTimeMillis() + "");
		
		// The signature covers exactly the entries present at this point. Any key added before
		// this line changes the signed content, and anything added after it is sent unsigned.
		params.put("sign", SignUtil.sign(params, config.mTGkey));
		
		postAnalyData(config, AnalyUrls.loginTrialUrl, params);
	}
	
	/**
	 * 设备激活上报
	 * 
	 * @param deviceId
	 * @param imei
	 * @param mac
	 * @param android_id
	 * @param ip
	 */
	public void reportInstall(AnalyAgent.AnalyConfig config, String deviceId, String imei, String mac,
	                          String android_id, String ip) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("gid", config.mAppID);
		params.put("channel", config.mChannelID);
		params.put("device", deviceId);
		params.put("os", "android");
		params.put("imei", imei);
		params.put("mac", mac);
		params.put("androidid", android_id);
		
		params.put("time", System.currentTimeMillis() + "");
		
		params.put("sign", SignUtil.sign(params, config.mTGkey));
		
		postAnalyData(config, AnalyUrls.installUrl, params);
		// The install post and the replay are both asynchronous, so they go out together; the
		// replay does not wait for this install report to finish.
		remedyFailedReports(config);//补报缓存接口
	}
	
	/**
	 * 用户注册上报 user/register
	 *
	 * @param deviceId 设备id
	 * @param uid    用户id
	 * @param username 用户名称
	 * @param regType  注册方式
	 * @param ip
	 */
	public void reportRegister(AnalyAgent.AnalyConfig config, String deviceId, String uid,
	                           String username, String regType, String area, String ip) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("gid", config.mAppID);
		params.put("uid", uid);
		params.put("username", username);
		params.put("reg_type", regType);
		params.put("area", area);
		params.put("device", deviceId);
		params.put("channel", config.mChannelID);
		params.put("os", "android");
		
		params.put("time", System.currentTimeMillis() + "");
		params.put("sign", SignUtil.sign(params, config.mTGkey));
		
		postAnalyData(config, AnalyUrls.registerUrl, params);
	}
	
	/**
	 * 支付上报
	 * 
	 * @param deviceId
	 * @param uid
	 * @param username
	 * @param orderId
	 * @param productId 商品id
	 * @param money
	 * @param currency
	 * @param roleId
	 * @param ip
	 */
	public void reportPayment(AnalyAgent.AnalyConfig config, String deviceId, String uid, String username,
	                          String orderId, String productId, String money,
	                          String currency, String roleId, String sid, String ip) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("username", username);
		params.put("gid", config.mAppID);
		params.put("orderid", orderId);
		params.put("paymoney", money);
		params.put("channel", config.mChannelID);
		params.put("device", deviceId);
		params.put("cp_role_id", roleId);
		params.put("product_id", productId);
		params.put("currency_code", currency);
		params.put("time", System.currentTimeMillis() + "");
		params.put("sign", SignUtil.sign(params, config.mTGkey));
		// sid is added after signing, so it travels with the request but is outside the signature.
		// Moving it above the sign line would change the signed content.
		params.put("sid", sid);
		
		postAnalyData(config, AnalyUrls.payLogUrl, params);
		remedyFailedReports(config);
	}
	
	/**
	 * 角色信息上报
	 * 
	 * @param uid
	 * @param username
	 * @param sid
	 * @param roleid
	 * @param role
	 * @param level
	 * @param ip
	 */
	public void reportRoleInfo(AnalyAgent.AnalyConfig config, String uid, String username, String sid,
	                           String roleid, String role, String level, String ip) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("gid", config.mAppID);
		params.put("uid", uid);
		params.put("username", username);
		params.put("sid", sid);
		params.put("cp_role_id", roleid);
		params.put("level", level);
		params.put("time", System.currentTimeMillis() + "");
		params.put("sign", SignUtil.sign(params, config.mTGkey));
		
		// The role name is encoded and added after signing, so the signature covers neither the
		// raw nor the encoded role.
		params.put("role", ParamEncoder.encode(role));
		
		postAnalyData(config, AnalyUrls.roleInfoUrl, params);
		remedyFailedReports(config);
	}

	/**
	 * SDK版本上报
	 *
	 * @param uuid   设备唯一标识
	 * @param vercode  sdk版本号
	 * @param ver_name sdk版本名称
	 * @param ip
	 */
	public void reportSdkVersion(AnalyAgent.AnalyConfig config,String uuid, int vercode, String ver_name, String ip) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("gid", config.mAppID);
		params.put("channel", config.mChannelID);

		params.put("device_uuid", uuid);
		params.put("sdk_vercode", vercode + "");
		params.put("sdk_vername", ver_name);

		// Reports both the caller-supplied SDK version and this analytics module's own version
		// constants from AnalyAgent.
		params.put("cpssdk_vercode", AnalyAgent.VERSION_CODE + "");
		params.put("cpssdk_vername", AnalyAgent.VERSION_NAME);

		params.put("os", "android");
		params.put("time", System.currentTimeMillis() + "");
		params.put("sign", SignUtil.sign(params, config.mTGkey));

		postAnalyData(config, AnalyUrls.sdkIndexUrl, params);
	}

	/**
	 * 用户登录上报 user/login
	 *
	 * @param deviceId 设备id
	 * @param uid    用户id
	 * @param username 用户名称
	 * @param loginType  登录方式
	 * @param ip
	 */
	public void reportLoginWithType(AnalyAgent.AnalyConfig config, String deviceId, String uid,
	                                String username, String loginType, String ip) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("gid", config.mAppID);
		params.put("uid", uid);
		params.put("username", username);
		params.put("login_type", loginType);
		params.put("device", deviceId);
		params.put("channel", config.mChannelID);
		params.put("os", "android");
		
		params.put("time", System.currentTimeMillis() + "");
		
		params.put("sign", SignUtil.sign(params, config.mTGkey));

		postAnalyData(config, AnalyUrls.loginUrl, params);
	}

	/**
	 * 设备激活状态上报接口 user/active
	 *
	 * @param deviceId 设备id
	 * @param uid    用户ID
	 * @param username 用户名称
	 * @param activeType 激活方式
	 * @param ip
	 */
	public void reportActive(AnalyAgent.AnalyConfig config, String deviceId, String uid,
	                         String username, String activeType, String ip) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("gid", config.mAppID);
		params.put("channel", config.mChannelID);

		params.put("uid", uid);
		params.put("username", username);
		params.put("active_type", activeType);
		// This endpoint takes the device as device_id, whereas the install, login, register,
		// payment and logout reports send it as device.
		params.put("device_id", deviceId);
		params.put("os", "android");

		params.put("time", System.currentTimeMillis() + "");
		params.put("sign", SignUtil.sign(params, config.mTGkey));

		postAnalyData(config, AnalyUrls.activeUrl, params);
	}
	
	/**
	 * 用户退出上报
	 * 
	 * @param deviceId
	 * @param uid
	 * @param username
	 * @param ip
	 */
	public void reportLogout(AnalyAgent.AnalyConfig config, String deviceId, String uid, String username, String ip) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("gid", config.mAppID);
		params.put("channel", config.mChannelID);
		
		params.put("uid", uid);
		params.put("username", username);
		params.put("device", deviceId);
		params.put("time", System.currentTimeMillis() + "");
		
		params.put("sign", SignUtil.sign(params, config.mTGkey));
		
		postAnalyData(config, AnalyUrls.logoutUrl, params);
		remedyFailedReports(config);
	}
	
	/**
	 * 补报缓存的接口
	 * 
	 * @param config
	 */
	public void remedyFailedReports(final AnalyAgent.AnalyConfig config) {
		// Gathers the saved lines for the register, paylog and roleinfo URLs only. A URL with
		// nothing saved reads as the empty default and is skipped, and records stored by
		// postAnalyData under other URLs are not replayed here.
		Map<String, String> map = new HashMap<String, String>();
		String urlRegister = AnalyUrls.registerUrl;
		String pending = PrefsUtil.getStringWithDefault(config.mCxt,
			urlRegister, "");
		map.put(urlRegister, pending);
		
		String urlLog = AnalyUrls.payLogUrl;
		pending = PrefsUtil.getStringWithDefault(config.mCxt, urlLog, "");
		map.put(urlLog, pending);
		
		String urlRole = AnalyUrls.roleInfoUrl;
		pending = PrefsUtil.getStringWithDefault(config.mCxt, urlRole, "");
		map.put(urlRole, pending);
		
		Iterator<Map.Entry<String, String>> entries = map.entrySet()
			.iterator();
		while (entries.hasNext()) {
			Map.Entry<String, String> entry = entries.next();
			final String key = entry.getKey();
			String value = entry.getValue();
			if (TextUtils.isEmpty(value)) {
				continue;
			}
			// Each record is appended directly to its URL and sent with requestAsync without a
			// parameter map, so the request carries only what the saved encoded text adds to the
			// URL. Requests for all records start at once and finish independently.
			for (final String record : value.split("\n")) {//每条失败记录各自补报
				String postUrl = key + record;
				AsyncHttp.requestAsync(postUrl, new HttpCallback() {
				
					@Override
					public void onSuccess(String url, Object data) {
						EmptyInfo info = EmptyInfo.parse((String) data);
						if (info.getCode() == 200) {
							Logger.debug(key + " remedy success");
							// Only a 200 reply removes that exact line. Other codes and transport
							// failures leave it in place for the next replay, so a record may be
							// sent several times.
							PrefsUtil.removeLine(config.mCxt, key, record);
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
		}
	}
}
