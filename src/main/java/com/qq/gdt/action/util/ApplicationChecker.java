package com.qq.gdt.action.util;

import android.app.Application;

public class ApplicationChecker {

    /**
     * 当前调用栈中是否有 android.app.Application 子类的 onCreate 方法
     */
    public static boolean isCalledFromApplicationOnCreate() {
        for (StackTraceElement element : Thread.currentThread().getStackTrace()) {
            if (!"onCreate".equals(element.getMethodName())) {
                continue;
            }
            try {
                Class<?> clazz = Class.forName(element.getClassName(), false, ApplicationChecker.class.getClassLoader());
                if (Application.class.isAssignableFrom(clazz)) {
                    return true;
                }
            } catch (ClassNotFoundException e) {
                Logger.warn("无法加载类：" + element.getClassName());
            }
        }
        return false;
    }
}
