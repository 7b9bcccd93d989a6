package com.brinetec.android.plugin.pub;

import java.util.HashMap;
import java.util.Map;

public class PluginConfig {
	private static final String PREFERENCE_NAME = "brinetec_plugin";
	private static final Map<String, String> KEY_PARAMS = new HashMap<String, String>();

	static {
		//通讯密钥（3des，base64）及其索引
		KEY_PARAMS.put("CommPKeyIndex", "1");
		KEY_PARAMS.put("CommPKey", "NPlrpmxZ548+3E65FKyO29wJW//2yGmQ");
		KEY_PARAMS.put("PinPKeyIndex", "1");
	}

	//支付服务器地址，可由系统属性 brinetec.plugin.url 设置
	public static String getServerUrl() {
		return System.getProperty("brinetec.plugin.url", "https://plugin.brinetec.example.invalid/upPay");
	}

	//只有一个服务器地址
	public static int getDomainIndex() {
		return 0;
	}

	public static String getKeyParam(String name) {
		return KEY_PARAMS.get(name);
	}

	//服务器下发的配置参数，没有时为空串
	public static String getParam(String name) {
		return PluginData.getConfig().optString(name);
	}

	public static String getPreferenceName() {
		return PREFERENCE_NAME;
	}
}
