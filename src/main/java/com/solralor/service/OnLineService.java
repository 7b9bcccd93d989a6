package com.solralor.service;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteException;
import android.util.Log;

import com.solralor.receiver.TickAlarmReceiver;
import com.solralor.utils.CommonTool;
import com.solralor.utils.NotificationData;
import com.solralor.utils.NotificationUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnLineService extends Service {

    //在主线程中启动保活服务
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    startKeepLiveService();
                    break;
                default:
                    break;
            }
        }
    };
    //aidl，接口或类
    private IStrongService keepLiveBinder = new IStrongService.Stub() {

        @Override
        public void startService() throws RemoteException {
            Log.d("Unity", "OnLineService Start Service");
            getBaseContext().startService(new Intent(getBaseContext(), KeepLiveService.class));
        }

        @Override
        public void stopService() throws RemoteException {
            Log.d("Unity", "OnLineService Stop Service");
            getBaseContext().stopService(new Intent(getBaseContext(), KeepLiveService.class));
        }
    };

    protected PowerManager.WakeLock wakeLock;             // CPU的电源锁
    protected PendingIntent tickPendIntent;               // 倒计时的计时器
    private static List<NotificationData> notifyingList; // 待激活的列表
    private static List<NotificationData> notifiedList;  // 已激活的列表
    private volatile boolean destroyed;                   // 服务已销毁，监控线程随之结束

    // 获取通知列表
    public void refreshNotifyingList() {
        OnLineService.notifyingList = NotificationUtil.decodeNotificationDataList(getBaseContext());
    }

    // 获取列表中第一个未过期的通知，已过期的从列表移除
    public NotificationData getNextNotificationData() {
        NotificationData nd = null;
        int curTime = (int) (System.currentTimeMillis() / 1000);
        while (OnLineService.notifyingList != null && !OnLineService.notifyingList.isEmpty()) {
            nd = OnLineService.notifyingList.get(0);
            if (nd != null && nd.getDeadline() < curTime) {
                OnLineService.notifyingList.remove(nd);
            } else {
                break;
            }
        }
        return nd;
    }


    // 把待激活和已激活的列表写回 notification_cache.txt
    public void saveLocalNotificationData() {

        JSONObject jo = new JSONObject();
        try {
            JSONArray data = NotificationUtil.encodeNotificationDataList(notifyingList);
            if (data != null) {
                jo.put("notifying", data);
            }
            data = NotificationUtil.encodeNotificationDataList(notifiedList);
            if (data != null) {
                jo.put("notified", data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CommonTool.writeFile(this.getBaseContext(), "notification_cache.txt", jo.toString());
    }

    public OnLineService() {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        init();
    }

    @Override
    public void onDestroy() {
        Log.d("Unity", " OnLineService onDestroy");
        destroyed = true;
        cancelTickAlarm();
        tryReleaseWakeLock();
        super.onDestroy();
    }

    @Override
    public void onTrimMemory(int level) {
        startKeepLiveService();
    }

    //当调用者与服务已经绑定，多次调用 Context.bindService() 不会导致该方法被多次调用。
    @Override
    public IBinder onBind(Intent intent) {
        return keepLiveBinder.asBinder();
    }

    // 每启动一次Service都会触发，而onCreate只有在这个Service的实例第一次被创建时才会触发。
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        this.refreshNotifyingList();
        if (intent != null) {
            String cmd = intent.getStringExtra("CMD");
            if (cmd == null) {
                cmd = "";
            }
            switch (cmd) {
                case "TICK":
                case "RESET":
                    if (wakeLock != null && !wakeLock.isHeld()) {
                        wakeLock.acquire(10 * 60 * 1000L /*10 minutes*/);
                    }
                    break;
                case "CLEAR_DATA":
                    if (OnLineService.notifiedList != null) {
                        OnLineService.notifiedList.clear();
                    }
                    break;
                case "STOP":
                    this.stopSelf();
                    break;
            }
        }

        return START_STICKY;
    }

    @SuppressLint("InvalidWakeLockTag")
    private void init() {
        Log.d("Unity", "OnLineService init.");
        //Inside of a service, the Context.getSystemService(Context.ALARM_SERVICE) method
        //should always be used to retrieve an appropriate instance of this class.
        setTickAlarm();
        // 保持CPU唤醒的电源锁
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        assert pm != null;
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "OnLineService");

        startKeepLiveService();

        // 监控通知是否触发
        startThread();
    }

    protected void startThread() {
        new Thread() {
            //线程内部的成员变量
            NotificationData nextData = null;

            public void run() {
                while (!destroyed) {
                    //判断服务是否工作
                    boolean isRun = NotificationUtil.isServiceWork(OnLineService.this,
                            "com.solralor.service.KeepLiveService");
                    if (!isRun) {
                        Message msg = Message.obtain();
                        msg.what = 1;       //消息(一个任务或事件)
                        handler.sendMessage(msg);   //消息放入消息队列
                    }
                    nextData = getNextNotificationData();
                    //只有当现在的时间不小于触发时间且不大于deadline才有效
                    if (nextData != null) {
                        int curTime = (int) (System.currentTimeMillis() / 1000);
                        if (curTime >= nextData.getTime() && curTime <= nextData.getDeadline()) {
                            NotificationUtil.notifyUser(getBaseContext(), nextData);
                            notifyingList.remove(nextData);
                            if (notifiedList == null) {
                                notifiedList = new ArrayList<>();
                            }
                            if (!notifiedList.contains(nextData)) {
                                notifiedList.add(nextData);
                            }
                            saveLocalNotificationData();
                        }
                    }
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    private void startKeepLiveService() {
        boolean isRun = NotificationUtil.isServiceWork(this, "com.solralor.service.KeepLiveService");
        if (!isRun) {
            try {
                keepLiveBinder.startService();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    protected void setTickAlarm() {
        Intent tickIntent = new Intent(this, TickAlarmReceiver.class);
        tickPendIntent = PendingIntent.getBroadcast(this, 0, tickIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        long triggerAtTime = System.currentTimeMillis();
        AlarmManager alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        int interval = 60 * 5 * 1000;     // 5 分钟
        assert alarmMgr != null;
        alarmMgr.setRepeating(AlarmManager.RTC, triggerAtTime, interval, tickPendIntent);
    }

    protected void cancelTickAlarm() {
        AlarmManager alarmMgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        assert alarmMgr != null;
        alarmMgr.cancel(tickPendIntent);
    }

    protected void tryReleaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }


}
