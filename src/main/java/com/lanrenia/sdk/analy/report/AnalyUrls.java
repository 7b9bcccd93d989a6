/*
 * Analytics endpoint URLs, each a path concatenated onto ApiConfig's base URL when the interface
 * initializes. AnalyReporter also uses these strings as preference keys for saved failures.
 */
package com.lanrenia.sdk.analy.report;

import com.lanrenia.sdk.config.ApiConfig;

public interface AnalyUrls {
	
	String baseUrl = ApiConfig.getOceanUrl();
	String testApiUrl = baseUrl + "testapi";
	String installUrl = baseUrl + "user/install";
	String registerUrl = baseUrl + "user/register";
	String loginTrialUrl = baseUrl + "user/login_trial";
	String activeUrl = baseUrl + "user/active";
	String loginUrl = baseUrl + "user/login";
	String logoutUrl = baseUrl + "user/logout";
	String payLogUrl = baseUrl + "pay/paylog";
	String roleInfoUrl = baseUrl + "user/roleinfo";
	

	String sdkIndexUrl = baseUrl + "index/sdk";
}
