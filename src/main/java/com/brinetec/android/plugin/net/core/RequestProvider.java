package com.brinetec.android.plugin.net.core;

import com.brinetec.android.plugin.net.model.HttpRequest;

public interface RequestProvider {
	HttpRequest getRequest();
}
