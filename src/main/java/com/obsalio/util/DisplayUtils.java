package com.obsalio.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 按屏幕短边缩放尺寸，设计稿短边为360
 */
public final class DisplayUtils {

	private static final int DESIGN_WIDTH = 360;
	private static int screenWidth;

	public static void initScreenSize(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenWidth = Math.min(dm.widthPixels, dm.heightPixels);
	}

	public static int scaleByWidth(Context context, int size) {
		if (screenWidth == 0) {
			initScreenSize(context);
		}
		return size * screenWidth / DESIGN_WIDTH;
	}
}
