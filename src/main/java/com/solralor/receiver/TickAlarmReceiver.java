package com.solralor.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.solralor.service.OnLineService;

// 倒计时的计时器到点时唤醒通知服务
public class TickAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(context, OnLineService.class);
        service.putExtra("CMD", "TICK");
        context.startService(service);
    }
}
