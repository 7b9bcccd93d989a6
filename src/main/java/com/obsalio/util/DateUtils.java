package com.obsalio.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class DateUtils {

	/**
	 * @param time 毫秒
	 * @return yyyy.MM.dd HH:mm
	 */
	public static String formatDate(long time) {
		return new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.CHINA).format(new Date(time));
	}
}
