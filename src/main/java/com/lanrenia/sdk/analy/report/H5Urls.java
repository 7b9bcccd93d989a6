/*
 * Install and test endpoint URLs built from ApiConfig's H5 base URL.
 */
package com.lanrenia.sdk.analy.report;

import com.lanrenia.sdk.config.ApiConfig;

public interface H5Urls {
	
	String baseUrl = ApiConfig.getH5tjUrl();
	String testApiUrl = baseUrl + "testapi";
	String installUrl = baseUrl + "user/install";
}
