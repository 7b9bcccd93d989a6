package com.qq.gdt.action.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 激活、活跃的时间与间隔（毫秒）
 */
public class TimestampStore {

    private static final String PREFS_NAME = "gdt_action_timestamps";
    private static final long DEFAULT_ACTIVATION_INTERVAL = 24 * 60 * 60 * 1000L;
    private static final long DEFAULT_ACTIVE_INTERVAL = 30 * 60 * 1000L;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static long getLastActivateTime(Context context) {
        return prefs(context).getLong("last_activate_time", 0);
    }

    public static void setLastActivateTime(Context context, long time) {
        prefs(context).edit().putLong("last_activate_time", time).apply();
    }

    public static long getLastActiveTime(Context context) {
        return prefs(context).getLong("last_active_time", 0);
    }

    public static void setLastActiveTime(Context context, long time) {
        prefs(context).edit().putLong("last_active_time", time).apply();
    }

    public static long getActivationInterval(Context context) {
        return prefs(context).getLong("activation_interval", DEFAULT_ACTIVATION_INTERVAL);
    }

    public static long getActiveInterval(Context context) {
        return prefs(context).getLong("active_interval", DEFAULT_ACTIVE_INTERVAL);
    }
}
