// Stand-in for Toutiao's applog SDK (com.ss.android.common), an outside ad SDK that no registry serves.
// It keeps each call it gets in EVENTS, in order, so that a run can see what the SDK reported.
package com.ss.android.common.applog;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class TeaAgent {

    public static final List<String> EVENTS = new CopyOnWriteArrayList<String>();

    private static TeaConfig config;

    public static void init(TeaConfig teaConfig) {
        config = teaConfig;
        EVENTS.add("init:" + teaConfig.appName + ":" + teaConfig.channel + ":" + teaConfig.aid);
    }

    public static void setDebug(boolean debug) {
    }

    public static void onResume(Context context) {
        EVENTS.add("onResume");
    }

    public static void onPause(Context context) {
        EVENTS.add("onPause");
    }

    public static void setUserUniqueID(String id) {
        EVENTS.add("setUserUniqueID:" + id);
    }
}
