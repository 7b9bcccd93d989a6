package com.qq.gdt.action;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 监测App的启动与活跃
 */
class ActivityLifecycleListener implements Application.ActivityLifecycleCallbacks {

    private final GDTActionManager manager;

    ActivityLifecycleListener(GDTActionManager manager) {
        this.manager = manager;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        manager.sendStartReport();
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        manager.trackEvent(false, null);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        manager.recordLastActiveTime();
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
