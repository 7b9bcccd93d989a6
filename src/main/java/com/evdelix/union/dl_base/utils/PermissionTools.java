package com.evdelix.union.dl_base.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

/*运行时权限申请
* 申请结果由游戏Activity的onRequestPermissionsResult经ChannelInterface转交回来
* */
public class PermissionTools {
    private static final int REQUEST_READ_PHONE = 1001;
    private static PermissionTools sInstance;
    private IPermissionCallback mReadPhoneCallback;

    public static synchronized PermissionTools getInstance() {
        if (sInstance == null) {
            sInstance = new PermissionTools();
        }
        return sInstance;
    }

    //申请读取手机状态权限，已授权或系统低于6.0时直接回调成功
    public void requestReadPhonePermission(Activity activity, IPermissionCallback callback) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                || activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            callback.onPermissionSuccess();
            return;
        }
        mReadPhoneCallback = callback;
        activity.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_READ_PHONE);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_READ_PHONE || mReadPhoneCallback == null) {
            return;
        }
        IPermissionCallback callback = mReadPhoneCallback;
        mReadPhoneCallback = null;
        if (grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            callback.onPermissionSuccess();
        } else {
            callback.onPermissionFail();
        }
    }
}
