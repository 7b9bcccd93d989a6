package com.brinetec.android.plugin.net.model;

import com.brinetec.android.plugin.mime.content.ByteArrayBody;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

public class HttpRequest {
	private String url;
	private String method;
	//超时，单位秒
	private int readTimeout;
	private int connectionTimeout;
	private List<NameValuePair> params;
	private Map<String, File> files;
	private Map<String, ByteArrayBody> byteArrayBodies;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public int getReadTimeout() {
		return readTimeout;
	}

	public void setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
	}

	public int getConnectionTimeout() {
		return connectionTimeout;
	}

	public void setConnectionTimeout(int connectionTimeout) {
		this.connectionTimeout = connectionTimeout;
	}

	public List<NameValuePair> getParams() {
		return params;
	}

	public void setParams(List<NameValuePair> params) {
		this.params = params;
	}

	public void setFiles(Map<String, File> files) {
		this.files = files;
	}

	public void setByteArrayBodies(Map<String, ByteArrayBody> byteArrayBodies) {
		this.byteArrayBodies = byteArrayBodies;
	}
}
