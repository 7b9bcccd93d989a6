package com.cysarel.qisiqiqi.example;

import android.app.Application;

import com.obsalio.api.SDK7477;

/**
 * 示例游戏的 Application：按SDK要求在 onCreate 中初始化广点通
 */
public class GameApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        SDK7477.getInstance().initApplication(this, "1108", "example-gdt-app-key");
    }
}
