package com.solralor.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.solralor.utils.NotificationUtil;

// 保活服务：由 OnLineService 拉起，OnLineService 没在运行时再把它拉起
public class KeepLiveService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!NotificationUtil.isServiceWork(this, "com.solralor.service.OnLineService")) {
            startService(new Intent(this, OnLineService.class));
        }
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
