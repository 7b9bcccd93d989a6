package com.brinetec.android.plugin;

import android.content.Context;

public class AppContext {
	private static Context context;

	//插件启动时保存应用的上下文
	public static void setContext(Context context) {
		AppContext.context = context.getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}
}
