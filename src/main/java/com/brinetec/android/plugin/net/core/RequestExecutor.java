package com.brinetec.android.plugin.net.core;

import com.brinetec.android.plugin.net.model.HttpRequest;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import org.apache.http.NameValuePair;

public class RequestExecutor {

	//以表单POST发送请求，返回应答内容
	public static String execute(HttpRequest request) throws IOException {
		StringBuilder form = new StringBuilder();
		for (NameValuePair param : request.getParams()) {
			if (form.length() > 0) {
				form.append('&');
			}
			String value = param.getValue() == null ? "" : param.getValue();
			form.append(URLEncoder.encode(param.getName(), "utf-8")).append('=').append(URLEncoder.encode(value, "utf-8"));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(request.getUrl()).openConnection();
		conn.setConnectTimeout(request.getConnectionTimeout() * 1000);
		conn.setReadTimeout(request.getReadTimeout() * 1000);
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
		try {
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("utf-8"));
			out.close();
			Scanner in = new Scanner(conn.getInputStream(), "utf-8").useDelimiter("\\A");
			try {
				return in.hasNext() ? in.next() : "";
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();//出错时也释放连接
		}
	}

	//发送请求，结果交给回调
	public static void execute(RequestProvider provider, RequestCallback callback) {
		try {
			callback.onSuccess(execute(provider.getRequest()));
		} catch (IOException e) {
			callback.onError(e);
		}
	}
}
