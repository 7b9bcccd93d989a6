/*
 * Endpoint URLs built the same way from ApiConfig's Mtj base URL and fixed when the interface
 * initializes. Beyond the common paths, it adds tryplay, phone-login and a versioned roleinfo
 * path.
 */
package com.lanrenia.sdk.analy.report;

import com.lanrenia.sdk.config.ApiConfig;

public interface AnalyUrlsV1 {
	
	String baseUrl = ApiConfig.getMtjUrl();
	String testApiUrl = baseUrl + "testapi";
	String installUrl = baseUrl + "user/install";
	String registerUrl = baseUrl + "user/register";
	String loginUrl = baseUrl + "user/login";
	String tryPlayUrl = baseUrl + "user/tryplay";
	String logoutUrl = baseUrl + "user/logout";
	String payLogUrl = baseUrl + "pay/paylog";
	String roleInfoV1Url = baseUrl + "user/roleinfo_v1";
	
	String loginTrialUrl = baseUrl + "user/login_trial";
	String sdkIndexUrl = baseUrl + "index/sdk";
	String phoneLoginUrl = baseUrl + "user/phoneLogin"; //手机号登陆
}
