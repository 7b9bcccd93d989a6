/*
 * Entry points for toasts. show and showResId post to a ToastHandler on the main looper, so they
 * can be called from any thread, and showRepeatedly hands a prepared toast to ToastLoopHandler.
 */
package com.obsalio.util;

import android.content.Context;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.widget.Toast;

/**
 * Toast工具类
 */
public final class ToastUtil {

	/**
	 * Shared toast reused by ToastHandler; it is created lazily and accessed from the main looper.
	 */
	static Toast toast;

	/**
	 * 在主线程显示toast
	 */
	public static void show(@NonNull Context context, @NonNull String string) {
		new ToastHandler(Looper.getMainLooper(), context, string)
				.sendEmptyMessage(1);
	}

	/**
	 * 在主线程显示字符串资源对应的toast
	 */
	public static void showResId(@NonNull Context context, @StringRes int resId) {
		String string = context.getString(resId);
		show(context, string);
	}

	/**
	 * toast每3秒重复显示，1秒后取消
	 */
	public static void showRepeatedly(Toast toast) {
		new ToastLoopHandler(Looper.getMainLooper(), toast)
				.sendEmptyMessage(1);
	}

}
