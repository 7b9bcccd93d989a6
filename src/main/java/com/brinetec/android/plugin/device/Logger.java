package com.brinetec.android.plugin.device;

import android.util.Log;

public class Logger {
    private static final String TAG = "BrinetecPlugin";

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
