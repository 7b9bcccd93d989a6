package com.brinetec.android.plugin.net.core;

public interface RequestCallback {
	void onSuccess(String xml);

	void onError(Exception e);
}
