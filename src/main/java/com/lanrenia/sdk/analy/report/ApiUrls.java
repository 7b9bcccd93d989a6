/*
 * Collects fixed report endpoint URLs as interface constants. They are built once from
 * ApiConfig.getMcvThirdUrl() by appending each path directly, with no separator added.
 */
package com.lanrenia.sdk.analy.report;

import com.lanrenia.sdk.config.ApiConfig;

public interface ApiUrls {
	
	String baseUrl = ApiConfig.getMcvThirdUrl();
	
	String testUrl = baseUrl + "testapi";

	/**
	 * 应用安装上报
	 */
	String installUrl = baseUrl + "user/install";

	/**
	 * 用户登录上报
	 */
	String loginUrl = baseUrl + "user/login";

	/**
	 * 用户登出上报
	 */
	String logoutUrl = baseUrl + "user/logout";

	/**
	 * 充值上报
	 */
	String payLogUrl = baseUrl + "pay/paylog";

	/**
	 * 收集游戏角色信息
	 */
	String roleInfoUrl = baseUrl + "user/roleinfo_v1";
	
	/**
	 * 收集sdk版本信息
	 */
	String sdkIndexUrl = baseUrl + "index/sdk";
}
