package com.lanrenia.sdk.config;

/**
 * 分析SDK配置：各上报服务器地址可由同名Java系统属性指定
 */
public class ApiConfig {

	/** 日志标签 */
	public static String logTag = "AnalyAgent";
	/** 测试环境 */
	public static boolean isTestEnv = false;

	/** 未读到渠道号时使用的默认渠道 */
	public static String getDefaultChannel() {
		return "default";
	}

	public static String getOceanUrl() {
		return System.getProperty("lanrenia.ocean.url", "http://ocean.sdkvendor.example/");
	}

	public static String getMtjUrl() {
		return System.getProperty("lanrenia.mtj.url", "http://mtj.sdkvendor.example/");
	}

	public static String getMcvThirdUrl() {
		return System.getProperty("lanrenia.mcv.url", "http://mcv.sdkvendor.example/third/");
	}

	public static String getH5tjUrl() {
		return System.getProperty("lanrenia.h5tj.url", "http://h5tj.sdkvendor.example/");
	}
}
