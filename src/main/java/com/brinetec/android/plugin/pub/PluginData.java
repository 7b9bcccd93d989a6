package com.brinetec.android.plugin.pub;

import java.security.SecureRandom;

import org.json.JSONObject;

public class PluginData {
	private static JSONObject config = new JSONObject();
	//本次运行的通讯3des密钥
	private static final byte[] desKey = new byte[24];

	static {
		new SecureRandom().nextBytes(desKey);
	}

	public static JSONObject getConfig() {
		return config;
	}

	public static void setConfig(JSONObject config) {
		PluginData.config = config;
	}

	public static byte[] getDesKey() {
		return desKey;
	}
}
