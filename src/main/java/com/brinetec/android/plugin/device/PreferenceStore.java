package com.brinetec.android.plugin.device;

import android.content.Context;

public class PreferenceStore {

    public static String getValue(Context context, String name, String key, String defValue) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, defValue);
    }

    public static void putString(Context context, String name, String key, String value) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    /**
     * 清除原值，写入 value（为 null 时即删除该项）
     */
    public static void clearValue(Context context, String name, String key, String value) {
        putString(context, name, key, value);
    }

    /**
     * 按名称查找资源id
     */
    public static int getLayoutId(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getViewId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
