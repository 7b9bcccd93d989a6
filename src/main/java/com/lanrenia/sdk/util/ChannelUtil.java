/*
 * Resolves a channel string in three tiers: a static in-memory value, then a copy saved in the
 * default SharedPreferences, then a marker entry inside the installed APK. The saved copy is
 * tagged with the app's version code and ignored once the version changes, so after an update the
 * APK is scanned again. Only a value found in the APK is saved; when nothing is found the caller's
 * default is returned but neither cached nor saved.
 */
package com.lanrenia.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ChannelUtil {

    private static String channel;

    /**
     * 获取渠道号
     */
    public static String getChannel(Context context,String defaultChannel) {
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        } else {
            channel = readSavedChannel(context);
            if (!TextUtils.isEmpty(channel)) {
                return channel;
            } else {
                // On a miss, channel is left empty, so the next call repeats the preference read
                // and the APK scan.
                channel = readChannelFromApk(context, "yxchannel");
                if (!TextUtils.isEmpty(channel)) {
                    saveChannel(context, channel);
                } else {
                    return defaultChannel;
                }
            }
        }

        return channel;
    }

    /**
     * Opens the APK file named by sourceDir as a zip and takes the first entry whose name starts
     * with META-INF/ plus the key.
     */
    private static String readChannelFromApk(Context context, String key) {
        ApplicationInfo appinfo = context.getApplicationInfo();

        String sourceDir = appinfo.sourceDir;
        String entryPrefix = "META-INF/" + key;

        String ret = "";
        ZipFile zipfile = null;
        try {
            zipfile = new ZipFile(sourceDir);
            Enumeration<? extends ZipEntry> entries = zipfile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                String entryName = entry.getName();
                if (entryName.startsWith(entryPrefix)) {
                    ret = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipfile != null) {
                try {
                    zipfile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        //如果没有找到对应条目，或条目名中没有下划线，返回空串
        //否则返回条目名中第一个下划线之后的部分
        String[] split = ret.split("_");
        if (split != null && split.length >= 2) {
            // Example: entry META-INF/yxchannel_abc_x splits into META-INF/yxchannel, abc and x;
            // the substring after the first underscore is abc_x.
            return ret.substring(split[0].length() + 1);
        }

        return "";
    }

    private static void saveChannel(Context context, String channel) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("yxchannel", channel);
        editor.putInt("yxchannel_version", getVersionCode(context));
        editor.commit();
    }

    private static String readSavedChannel(Context context) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        int currentVersionCode = getVersionCode(context);
        if (currentVersionCode == -1) {
            return "";
        }

        // Both the current and saved version codes must be known and equal before the stored
        // channel is trusted; -1 marks either as unknown.
        int versionCodeSaved = sp.getInt("yxchannel_version", -1);
        if (versionCodeSaved == -1) {
            return "";
        } else {
            if (currentVersionCode != versionCodeSaved) {
                return "";
            } else {
                return sp.getString("yxchannel", "");
            }
        }
    }

    private static int getVersionCode(Context context) {
        int versionCode = -1;
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }
}
