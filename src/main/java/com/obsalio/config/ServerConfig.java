/*
 * Process-wide singleton holding the server endpoints, the timeout and the storage paths. Every
 * endpoint string is built once, when getInstance first constructs the object, by appending a path
 * to a base made from the obsalio.host system property. For that reason, that property and the
 * static debugMode flag must be set before the first getInstance call. After that, init must be
 * given a Context and an app id before the crash or download directory getters are used, because
 * both build their paths from the first mounted storage volume and the app id. encodeUrlSafe is a
 * static helper that does not depend on the instance.
 */
package com.obsalio.config;

import android.content.Context;

import com.obsalio.crypto.AesUtil;
import com.obsalio.util.StorageVolume;

import java.io.File;
import java.util.List;

public class ServerConfig {
	/**
	 * Declared volatile so the unsynchronized first check in getInstance never sees a partly
	 * constructed object.
	 */
	private static volatile ServerConfig instance;
	public static String userDir = "";
	/**
	 * Instance field initializers read this flag, so changing it after the singleton exists leaves
	 * the ad type codes unchanged.
	 */
	public static boolean debugMode = false;
	
	private final String host = System.getProperty("obsalio.host", "");
	/**
	 * Connection timeout in milliseconds, 9 * 1000 = 9000; it is static, so it can be changed
	 * without the instance.
	 */
	public static int connectTimeoutMs = 9 * 1000;
	private Context context;
	private String appId;
	public final String baseUrl = "http://" + host;

	public String sdkVersion = "110";
	public String initAdsType = debugMode ? "46" : "49";
	public String bulletinAdsType = debugMode ? "49" : "48";
	public String typeCodeC = debugMode ? "47" : "50";
	public String registerUrl = baseUrl + "index/register";
	public String loginUrl = baseUrl + "index/login";
	@Deprecated
	public String payUrl = baseUrl + "pay";
	public String payIndexUrl = baseUrl + "pay/indexv1";
	public String updateUrl = baseUrl + "index/update";
	public String updatePwdUrl = baseUrl + "members/update_pwd";
	public String membersIndexUrl = baseUrl + "members/index";
	public String updateUserInfoUrl = baseUrl + "members/update_userinfo";
	public String getLibaoUrl = baseUrl + "members/get_libao";
	@Deprecated
	public String rootUrl = baseUrl + "";
	@Deprecated
	public String legacyKeyA = "";
	public String agreementUrl = System.getProperty("obsalio.agreement.url", "");
	@Deprecated
	public String umengAppKeyUrl = baseUrl + "index/getUmengAppKey";
	public String trialLoginUrl = baseUrl + "index/trialLogin";
	@Deprecated
	public String beginPayAndroidUrl = baseUrl + "pay/begin_pay_android";
	public String sdkPayUrl = baseUrl + "";
	public String onekeyWapPayUrl = baseUrl + "pay/onekeywap_begin_pay";
	public String recommendUrl = "http://api.sdkvendor.example/game/recommend";
	public String legacyKeyC = "";
	public String adsUrl = baseUrl + "";
	public String sendSmsCodeUrl = baseUrl + "index/sendMsmCode";
	public String checkSmsCodeUrl = baseUrl + "index/checkMsmCode";
	public String registerByPhoneUrl = baseUrl + "index/register_byphone";
	public String oneKeyRegisterUrl = baseUrl + "index/oneKeyRegister";
	public String loginMultiUrl = baseUrl + "index/login_multi";
	public String checkLoginTokenUrl = baseUrl + "members/checkLoginToken";
	public String resetPwdUrl = baseUrl + "members/reset_pwd";
	public String bindPhoneUrl = baseUrl + "members/bind_phone";
	public String getCardUrl = baseUrl + "members/get_card";
	public String trialUrl = baseUrl + "members/trial";
	public String activeUrl = baseUrl + "members/active";
	public String sendMsmCodeByUserUrl = baseUrl + "index/sendMsmCodeByUser";
	public String checkMsmCodeByUserUrl = baseUrl + "index/checkMsmCodeByUser";
	public String loginByPhoneUrl = baseUrl + "members/loginByPhone";
	public String getSdkStatusUrl = baseUrl + "game/getSdkstatus";
	public String bindIdcardUrl = baseUrl + "members/bindIdcard";
	public String fcmSwitchUrl = baseUrl + "pay/fcmSwitch";
	public String messageListUrl = baseUrl + "members/getMessageList";
	public String messageDetailUrl = baseUrl + "members/getMessageDetail";
	public String phoneActiveUrl = baseUrl + "members/phoneActive";
	public String registerByRealnameUrl = baseUrl + "members/registerByRealname";
	public String activeByRealnameUrl = baseUrl + "members/activeByRealname";
	public String payTagUrl = baseUrl + "pay/getPayTag";
	
	public String apkDownloadUrl = System.getProperty("obsalio.apk.url", "http://m.static.sdkvendor.example/apk_download/yxhz/yxhz.apk");
	
	/**
	 * Double-checked locking: the lock is taken only while no instance exists, and the second
	 * check stops two racing threads from both constructing one.
	 */
	public static ServerConfig getInstance() {
		if (instance == null) {
			synchronized (ServerConfig.class) {
				if (instance == null) {
					instance = new ServerConfig();
				}
			}
		}
		return instance;
	}
	
	public static String getBlank() {
		return "";
	}
	
	// Encrypts the body and swaps '+' and '/' for URL-safe characters
	public static String encodeUrlSafe(String body) {
		// The key is read from a system property on every call, and the '!' and '-' substitutes
		// must be turned back into '+' and '/' before the value can be decrypted.
		String sign = AesUtil.encrypt(System.getProperty("obsalio.pr.key", ""), body);
		sign = sign.replace("+", "!");
		sign = sign.replace("/", "-");
		return sign;
	}
	
	public final void init(Context context, String appId) {
		this.context = context;
		this.appId = appId;
		// Both directories are created along with any missing parents, and a directory that
		// already exists is left untouched.
		String[] dirArray = {getCrashDir(), getDownloadDir()};
		for (String dirStr : dirArray) {
			File dir = new File(dirStr);
			if (!dir.exists()) {
				dir.mkdirs();
			}
		}
	}

	private String getBaseDir() {
		List<StorageVolume> volumes = StorageVolume.getMountedVolumes(context);
		// With no mounted volume the prefix is empty, so the path starts at the separator. For
		// example, volume path /storage/emulated/0, userDir games and appId 1001 give
		// /storage/emulated/0/games/1001.
		String sdcard = volumes.size() > 0 ? volumes.get(0).path : "";
		return sdcard + File.separator + userDir + File.separator + appId;
	}
	
	public final String getCrashDir() {
		return getBaseDir() + File.separator + "crash";
	}
	
	public final String getDownloadDir() {
		return getBaseDir() + File.separator + "download";
	}
}
