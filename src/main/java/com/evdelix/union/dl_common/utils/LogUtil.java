package com.evdelix.union.dl_common.utils;

import android.util.Log;

/*聚合SDK日志输出*/
public class LogUtil {
    private static final String TAG = "EvdelixUnion";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
