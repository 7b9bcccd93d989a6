package com.obsalio.util;

import android.util.Log;

/**
 * SDK日志，级别同 android.util.Log（2:VERBOSE ... 6:ERROR）
 */
public final class Logger {

	private static final String TAG = "SDK7477";
	private static int level = Log.INFO;
	private static Logger instance;

	public static Logger getInstance() {
		if (instance == null) {
			synchronized (Logger.class) {
				if (instance == null) {
					instance = new Logger();
				}
			}
		}
		return instance;
	}

	private Logger() {
	}

	public static void setLevel(int logLevel) {
		level = logLevel;
	}

	public static String getLevelName() {
		switch (level) {
		case Log.VERBOSE:
			return "VERBOSE";
		case Log.DEBUG:
			return "DEBUG";
		case Log.INFO:
			return "INFO";
		case Log.WARN:
			return "WARN";
		case Log.ERROR:
			return "ERROR";
		default:
			return String.valueOf(level);
		}
	}

	public void d(String msg) {
		debug(msg);
	}

	public void debug(Object o) {
		if (level <= Log.DEBUG) {
			Log.d(TAG, String.valueOf(o));
		}
	}

	public void info(Object o) {
		if (level <= Log.INFO) {
			Log.i(TAG, String.valueOf(o));
		}
	}

	public void warn(Object o) {
		if (level <= Log.WARN) {
			Log.w(TAG, String.valueOf(o));
		}
	}

	public void error(Object o) {
		if (level <= Log.ERROR) {
			Log.e(TAG, String.valueOf(o));
		}
	}
}
