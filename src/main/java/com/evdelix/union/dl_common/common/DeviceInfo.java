package com.evdelix.union.dl_common.common;

import android.app.Activity;
import android.os.Build;
import android.provider.Settings;

import com.evdelix.union.dl_common.utils.LogUtil;

/*设备及应用信息，随每个请求上报*/
public class DeviceInfo {
    private static DeviceInfo sInstance;
    private String mAppName = "";
    private String mDeviceId = "";

    public static synchronized DeviceInfo getInstance() {
        if (sInstance == null) {
            sInstance = new DeviceInfo();
        }
        return sInstance;
    }

    public void init(Activity activity) {
        CharSequence label = activity.getApplicationInfo().loadLabel(activity.getPackageManager());
        mAppName = label == null ? "" : label.toString();
        String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        mDeviceId = androidId == null ? "" : androidId;
        UnionSdkInfo.getInstance().init(activity);
        LogUtil.d("DeviceInfo init appName=" + mAppName + ", deviceId=" + mDeviceId);
    }

    //只保存字符串信息，不持有Activity，无需释放
    public void onDestroy(Activity activity) {
        LogUtil.d("DeviceInfo onDestroy " + activity);
    }

    public String getAppName() {
        return mAppName;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getModel() {
        return Build.MODEL;
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }
}
