/*
 * Wraps one SharedPreferences file, whose name comes from the static prefsName shared by every
 * method, with string reads and writes that save through apply. appendLine and removeLine treat a
 * value as newline-separated lines and are synchronized on the class, so their read-modify-write
 * steps do not interleave with each other.
 */
package com.lanrenia.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PrefsUtil {

    public static String prefsName;

    public static void removeKeys(final Context context,final String ... keys) {
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.apply();
    }

    public static void putString(final Context context,final String key,final String value) {
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * 在已存的记录后另起一行追加，不覆盖之前的记录
     */
    public static synchronized void appendLine(final Context context, final String key, final String line) {
        // A missing or empty value starts the record with the bare line, avoiding a leading
        // newline.
        String old = getStringWithDefault(context, key, "");
        putString(context, key, TextUtils.isEmpty(old) ? line : old + "\n" + line);
    }

    /**
     * 只去掉其中一行记录，其余的保留；没有记录了就删除该键
     */
    public static synchronized void removeLine(final Context context, final String key, final String line) {
        // List.remove drops only the first matching line, so lines a, b, a minus a leave b, a; if
        // nothing matches, nothing is written.
        List<String> lines = new ArrayList<String>(Arrays.asList(getStringWithDefault(context, key, "").split("\n")));
        if (lines.remove(line)) {
            if (lines.isEmpty()) {
                removeKeys(context, key);
            } else {
                putString(context, key, TextUtils.join("\n", lines));
            }
        }
    }

    public static String getStringWithDefault(final Context context,final String key,final String defaultValue) {
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        if (sp != null) {
            return sp.getString(key, defaultValue);
        } else {
            return defaultValue;
        }
    }

    /**
     * Unlike getStringWithDefault, a missing key gives an empty string.
     */
    public static String getString(final Context context,final String key) {
        SharedPreferences sp = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return sp == null ? null : sp.getString(key, "");
    }
}
