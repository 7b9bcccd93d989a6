package com.solralor.utils;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationUtil {

    private static final String CHANNEL_ID = "solralor_notification";

    // 从 notification_cache.txt 读出待激活的列表，按触发时间排序
    public static List<NotificationData> decodeNotificationDataList(Context context) {
        List<NotificationData> list = new ArrayList<>();
        String text = CommonTool.readFile(context, "notification_cache.txt");
        if (text == null) {
            return list;
        }
        try {
            JSONArray data = new JSONObject(text).optJSONArray("notifying");
            for (int i = 0; data != null && i < data.length(); i++) {
                JSONObject jo = data.getJSONObject(i);
                list.add(new NotificationData(jo.optString("title"), jo.optString("content"),
                        jo.getInt("time"), jo.getInt("deadline")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Collections.sort(list, new Comparator<NotificationData>() {
            @Override
            public int compare(NotificationData a, NotificationData b) {
                return Integer.compare(a.getTime(), b.getTime());
            }
        });
        return list;
    }

    // 把列表写成 JSON 数组，列表为空指针时返回 null
    public static JSONArray encodeNotificationDataList(List<NotificationData> list) throws JSONException {
        if (list == null) {
            return null;
        }
        JSONArray data = new JSONArray();
        for (NotificationData nd : list) {
            JSONObject jo = new JSONObject();
            jo.put("title", nd.getTitle());
            jo.put("content", nd.getContent());
            jo.put("time", nd.getTime());
            jo.put("deadline", nd.getDeadline());
            data.put(jo);
        }
        return data;
    }

    // 判断服务是否在运行
    public static boolean isServiceWork(Context context, String serviceName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo info : am.getRunningServices(100)) {
            if (serviceName.equals(info.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    // 在通知栏显示通知
    public static void notifyUser(Context context, NotificationData data) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = context.getApplicationInfo().loadLabel(context.getPackageManager());
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        int icon = context.getApplicationInfo().icon;
        builder.setSmallIcon(icon != 0 ? icon : android.R.drawable.sym_def_app_icon)
                .setContentTitle(data.getTitle())
                .setContentText(data.getContent());
        nm.notify(data.hashCode(), builder.build());
    }
}
