/*
 * Reports whether the running platform is API level 23 (Marshmallow) or newer.
 */
package com.obsalio.util;

import android.os.Build;

public final class VersionUtil {
	/**
	 * 是否6.0及以上
	 */
	public static boolean isAtLeastMarshmallow() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
	}
}
