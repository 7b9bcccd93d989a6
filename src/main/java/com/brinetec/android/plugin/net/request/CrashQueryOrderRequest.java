package com.brinetec.android.plugin.net.request;

import android.util.Base64;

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

public class CrashQueryOrderRequest implements RequestProvider {
	private HttpRequest request;
	private String orderInfo;
	private String merchOrderId;
	
	public CrashQueryOrderRequest() {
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
		
		try{
			params.add(new BasicNameValuePair("tradeId", "crashQueryOrder"));
			params.add(new BasicNameValuePair("MerchOrderId", merchOrderId));
			String orderInfoBase64 = Base64.encodeToString(orderInfo.getBytes("utf-8"), Base64.DEFAULT);
			params.add(new BasicNameValuePair("OrderInfo", orderInfoBase64));
		} catch (UnsupportedEncodingException ex) {
			ex.printStackTrace();
		}
		
		return params;
	}
	@Override
	public HttpRequest getRequest() {
		return request;
	}
	public void setOrderInfo(String orderInfo) {
		this.orderInfo = orderInfo;
	}

	public void setMerchOrderId(String merchOrderId) {
		this.merchOrderId = merchOrderId;
	}

}
