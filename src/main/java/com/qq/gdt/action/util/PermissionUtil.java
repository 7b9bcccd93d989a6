package com.qq.gdt.action.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionUtil {

    private static final String[] REQUIRED = {
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.READ_PHONE_STATE};

    /**
     * AndroidManifest.xml 是否声明了SDK需要的所有权限
     */
    public static boolean hasRequiredPermissions(Context context) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            return info.requestedPermissions != null
                    && Arrays.asList(info.requestedPermissions).containsAll(Arrays.asList(REQUIRED));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * SDK需要的权限是否都已授予
     *
     * @param logMissing 是否记录缺少的权限
     */
    public static boolean checkPermissions(Context context, boolean logMissing) {
        List<String> missing = new ArrayList<String>();
        for (String permission : REQUIRED) {
            if (context.checkCallingOrSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (logMissing && !missing.isEmpty()) {
            Logger.warn("缺少权限：" + missing);
        }
        return missing.isEmpty();
    }
}
