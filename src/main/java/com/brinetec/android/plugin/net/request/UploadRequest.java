package com.brinetec.android.plugin.net.request;

import com.brinetec.android.plugin.mime.content.ByteArrayBody;
import com.brinetec.android.plugin.net.core.RequestProvider;
import com.brinetec.android.plugin.net.model.HttpRequest;
import com.brinetec.android.plugin.pub.PluginData;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadRequest implements RequestProvider {
	private HttpRequest request;
	private List<NameValuePair> params;
	private Map<String, File> files;
	private Map<String, ByteArrayBody> byteArrayParts;
	
	public UploadRequest(String url) {
		request = new HttpRequest();
		request.setUrl(url);
		request.setMethod("upload");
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
		params = new ArrayList<NameValuePair>();
		files = new HashMap<String, File>();
		byteArrayParts = new HashMap<String, ByteArrayBody>();
		request.setParams(params);
		request.setFiles(files);
		request.setByteArrayBodies(byteArrayParts);
	}
	
	public void addFile(String key, File value) {
		files.put(key, value);
	}
	
	public void addByteArray(String key, String fileName, byte[] value) {
		byteArrayParts.put(key, new ByteArrayBody(value, fileName));
	}
	
	public void addParam(String key, String value) {
		params.add(new BasicNameValuePair(key, value));
	}
	
	@Override
	public HttpRequest getRequest() {
		return request;
	}

}
