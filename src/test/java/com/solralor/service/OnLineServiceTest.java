package com.solralor.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.PowerManager;

import com.solralor.receiver.TickAlarmReceiver;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OnLineServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final File cache = new File(app.getFilesDir(), "notification_cache.txt");
    private final int now = (int) (System.currentTimeMillis() / 1000);

    /** The service's thread loops until the service is destroyed; each test ends the ones it started. */
    @After
    public void stopThreads() throws InterruptedException {
        for (Thread thread : serviceThreads()) {
            thread.stop();
            thread.join(5000);
        }
    }

    private static List<Thread> serviceThreads() {
        List<Thread> threads = new ArrayList<Thread>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getName().startsWith(OnLineService.class.getName() + "$")) {
                threads.add(thread);
            }
        }
        return threads;
    }

    private static JSONObject item(String title, int time, int deadline) throws Exception {
        return new JSONObject().put("title", title).put("content", title + " text").put("time", time).put("deadline", deadline);
    }

    /** Writes the cache as the game leaves it: the notifications still to come. */
    private void writeCache(JSONObject... items) throws Exception {
        JSONObject jo = new JSONObject().put("notifying", new JSONArray(Arrays.asList(items)));
        Files.write(cache.toPath(), jo.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JSONObject readCache() throws Exception {
        return new JSONObject(new String(Files.readAllBytes(cache.toPath()), StandardCharsets.UTF_8));
    }

    /** Waits for the service's thread to record a notification as notified (the file is empty while it is rewritten). */
    private JSONObject awaitNotified() throws Exception {
        for (int i = 0; i < 100; i++) {
            String text = new String(Files.readAllBytes(cache.toPath()), StandardCharsets.UTF_8);
            if (!text.isEmpty() && new JSONObject(text).has("notified")) {
                return new JSONObject(text);
            }
            Thread.sleep(50);
        }
        return readCache();
    }

    private static String titles(JSONArray list) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.length(); i++) {
            sb.append(list.getJSONObject(i).getString("title")).append(' ');
        }
        return sb.toString().trim();
    }

    private static Intent cmd(String cmd) {
        return new Intent().putExtra("CMD", cmd);
    }

    @Test
    public void postsTheDueNotificationKeepsTheLaterOneAndDropsTheExpired() throws Exception {
        writeCache(item("later", now + 600, now + 1200), item("due", now - 5, now + 600), item("expired", now - 600, now - 300));
        Robolectric.buildService(OnLineService.class, new Intent()).create().startCommand(0, 1);

        JSONObject saved = awaitNotified();
        assertTrue(titles(saved.getJSONArray("notified")).endsWith("due"));
        assertEquals("later", titles(saved.getJSONArray("notifying")));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        assertEquals("due", posted.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("due text", posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull(manager.getNotificationChannel(posted.get(0).getChannelId()));
    }

    @Test
    public void commandsAndTheTickAlarm() throws Exception {
        writeCache(item("due", now - 5, now + 600));
        ServiceController<OnLineService> controller = Robolectric.buildService(OnLineService.class, cmd("TICK")).create();
        OnLineService service = controller.get();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(5 * 60 * 1000, alarm.interval);
        Intent tick = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(TickAlarmReceiver.class.getName(), tick.getComponent().getClassName());

        controller.startCommand(0, 1);
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(wakeLock.isHeld());

        awaitNotified();
        controller.withIntent(cmd("CLEAR_DATA")).startCommand(0, 2);
        service.saveLocalNotificationData();
        assertEquals("", titles(readCache().getJSONArray("notified")));

        controller.withIntent(cmd("STOP")).startCommand(0, 3);
        assertTrue(shadowOf(service).isStoppedBySelf());
        List<Thread> threads = serviceThreads();
        assertEquals(1, threads.size());
        controller.destroy();
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        assertFalse(wakeLock.isHeld());
        threads.get(0).join(5000);
        assertFalse(threads.get(0).isAlive());

        ShadowApplication shadowApp = shadowOf(app);
        shadowApp.clearStartedServices();
        new TickAlarmReceiver().onReceive(app, tick);
        Intent started = shadowApp.getNextStartedService();
        assertEquals(OnLineService.class.getName(), started.getComponent().getClassName());
        assertEquals("TICK", started.getStringExtra("CMD"));
    }

    /** Calls the binder as a client in another process would. */
    private static void call(IBinder binder, int code) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken("com.solralor.service.IStrongService");
        assertTrue(binder.transact(code, data, reply, 0));
        reply.readException();
    }

    @Test
    public void keepsKeepLiveServiceRunning() throws Exception {
        OnLineService service = Robolectric.buildService(OnLineService.class).create().get();
        IBinder binder = service.onBind(new Intent());
        assertTrue(binder instanceof IStrongService);
        ShadowApplication shadowApp = shadowOf(app);
        shadowApp.clearStartedServices();

        call(binder, IStrongService.Stub.TRANSACTION_startService);
        assertEquals(KeepLiveService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
        call(binder, IStrongService.Stub.TRANSACTION_stopService);
        assertEquals(KeepLiveService.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());

        service.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        assertEquals(KeepLiveService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, KeepLiveService.class);
        shadowOf((ActivityManager) service.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(running));
        service.onTrimMemory(ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);
        assertNull(shadowApp.getNextStartedService());

        // 保活服务反过来拉起没在运行的 OnLineService
        Robolectric.buildService(KeepLiveService.class).create().startCommand(0, 1);
        assertEquals(OnLineService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void expiredOnesAheadAreDroppedAndTheNextLiveOneWaits() throws Exception {
        OnLineService service = Robolectric.buildService(OnLineService.class).create().get();
        stopThreads();
        writeCache(item("last", now + 900, now + 1200), item("gone", now - 900, now - 600),
                item("next", now + 60, now + 120), item("gone too", now - 300, now - 60));
        service.refreshNotifyingList();
        assertEquals("next", service.getNextNotificationData().getTitle());
        assertEquals("next", service.getNextNotificationData().getTitle());
        service.saveLocalNotificationData();
        assertEquals("next last", titles(readCache().getJSONArray("notifying")));
    }
}
