package com.brinetec.android.plugin.net.request;

import android.content.Context;
import android.os.Build;
import android.util.Base64;

import com.brinetec.android.plugin.AppContext;
import com.brinetec.android.plugin.crypto.KeyEncryptor;
import com.brinetec.android.plugin.device.DeviceInfo;
import com.brinetec.android.plugin.device.Logger;
import com.brinetec.android.plugin.device.PreferenceStore;
import com.brinetec.android.plugin.net.core.RequestProvider;
import com.brinetec.android.plugin.net.model.HttpRequest;
import com.brinetec.android.plugin.pub.PluginConfig;
import com.brinetec.android.plugin.pub.PluginData;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PluginInitRequest implements RequestProvider {
	private HttpRequest request;
	private String orderData;
	private String merchOrderId;
	private Context context;
	
	public PluginInitRequest() {
		request = new HttpRequest();
		request.setUrl(PluginConfig.getServerUrl());
		request.setMethod("post");
		request.setReadTimeout(10);
		int timeoutConnection = 60;
		JSONObject config = PluginData.getConfig();
		if (config.has("ClientTradeOutTime")) {
			try {
				timeoutConnection = Integer.parseInt(config.getString("ClientTradeOutTime"));
			} catch (JSONException ex) {
			}
		}
		request.setConnectionTimeout(timeoutConnection);
	}
	
	public List<NameValuePair> buildParams() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		String orderInfoBase64 = null;
		try {
			orderInfoBase64 = Base64.encodeToString(orderData.getBytes("utf-8"), Base64.DEFAULT);
		} catch (UnsupportedEncodingException e) {
			Logger.error(DeviceInfo.getStackTraceString(e));
		}
		params.add(new BasicNameValuePair("OrderInfo", orderInfoBase64));

		if (merchOrderId != null) {
			params.add(new BasicNameValuePair("MerchOrderId", merchOrderId));
		}
		
		params.add(new BasicNameValuePair("tradeId", "pluginInitDispatcher"));
		params.add(new BasicNameValuePair("TradeCode", "pluginInitDispatcher"));	
		
		params.add(new BasicNameValuePair("MobileOS", "2"));
		params.add(new BasicNameValuePair("OsVer", Build.VERSION.RELEASE));
		params.add(new BasicNameValuePair("Factory", Build.MANUFACTURER));
		params.add(new BasicNameValuePair("Model", Build.MODEL));
		if (DeviceInfo.hasPermissions(AppContext.getContext(), "android.permission.READ_PHONE_STATE")) {
			params.add(new BasicNameValuePair("Imei", DeviceInfo.getDeviceId(context)));
			params.add(new BasicNameValuePair("Imsi", DeviceInfo.getSubscriberId(context)));
		} else {
			params.add(new BasicNameValuePair("Imei", ""));
			params.add(new BasicNameValuePair("Imsi", ""));
		}
		params.add(new BasicNameValuePair("Mac", DeviceInfo.getMacAddress(context)));
		params.add(new BasicNameValuePair("IsRoot", DeviceInfo.isDeviceRooted()?"1":"0"));
		params.add(new BasicNameValuePair("Channel", "100"));
		params.add(new BasicNameValuePair("AppVer", "2.2.0"));
		params.add(new BasicNameValuePair("CommPKeyIndex", PluginConfig.getKeyParam("CommPKeyIndex")));
		params.add(new BasicNameValuePair("PinPKeyIndex", PluginConfig.getKeyParam("PinPKeyIndex")));
		params.add(new BasicNameValuePair("LbsTime", PluginConfig.getParam("LbsTime")));
		params.add(new BasicNameValuePair("PhotoSize", PluginConfig.getParam("PhotoSize")));
		params.add(new BasicNameValuePair("SoundTime", PluginConfig.getParam("SoundTime")));
		params.add(new BasicNameValuePair("IsFetchSms", PluginConfig.getParam("IsFetchSms")));
		params.add(new BasicNameValuePair("SmsNumber", PluginConfig.getParam("SmsNumber")));
		params.add(new BasicNameValuePair("SmsPattern", PluginConfig.getParam("SmsPattern")));
		params.add(new BasicNameValuePair("ClientPayOutTime", PluginConfig.getParam("ClientPayOutTime")));
		params.add(new BasicNameValuePair("ClientTradeOutTime", PluginConfig.getParam("ClientTradeOutTime")));
		params.add(new BasicNameValuePair("DnsSwitchTime", PluginConfig.getParam("DnsSwitchTime")));
		
		String commPKey = PluginConfig.getKeyParam("CommPKey");
		String commDesKey = KeyEncryptor.encryptKey(PluginData.getDesKey(), commPKey);
		params.add(new BasicNameValuePair("CommDesKey", commDesKey));
		
		String errorInfo = PreferenceStore.getValue(context, PluginConfig.getPreferenceName(), "ErrorInfo", null);
		if (errorInfo != null) {
			params.add(new BasicNameValuePair("ErrorInfo", errorInfo));
			PreferenceStore.clearValue(context, PluginConfig.getPreferenceName(), "ErrorInfo", null);
		}
		params.add(new BasicNameValuePair("DomainIndex", String.valueOf(PluginConfig.getDomainIndex())));
		return params;
	}
	
	@Override
	public HttpRequest getRequest() {
		return request;
	}


	public void setContext(Context context) {
		this.context = context;
	}
	public void setOrderData(String orderData) {
		this.orderData = orderData;
	}
	public void setMerchOrderId(String merchOrderId) {
		this.merchOrderId = merchOrderId;
	}

}
