package com.brinetec.android.plugin.net.request;

import com.brinetec.android.plugin.net.core.RequestCallback;
import com.brinetec.android.plugin.net.core.RequestProvider;
import com.brinetec.android.plugin.net.model.HttpRequest;
import com.brinetec.android.plugin.pub.PluginConfig;
import com.brinetec.android.plugin.pub.PluginData;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ExitSessionRequest implements RequestCallback, RequestProvider{
	private HttpRequest request;
	
	public ExitSessionRequest() {
		request = new HttpRequest();
		request.setUrl(PluginConfig.getServerUrl());
		request.setMethod("post");
		request.setReadTimeout(10);
		request.setParams(this.buildParams());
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

	@Override
	public void onSuccess(String xml) {
	}
	
	@Override
	public void onError(Exception e) {
		
	}
	
	private List<NameValuePair> buildParams() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("tradeId", "exitSession"));
		
		return params;
	}
	
	@Override
	public HttpRequest getRequest() {
		return request;
	}
}
