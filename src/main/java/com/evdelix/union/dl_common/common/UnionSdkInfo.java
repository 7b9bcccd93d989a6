package com.evdelix.union.dl_common.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.evdelix.union.dl_common.utils.LogUtil;

/*聚合SDK配置
* 游戏ID、渠道ID、游戏渠道ID取自游戏AndroidManifest.xml中application的meta-data：
* EVDELIX_GAME_ID、EVDELIX_CHANNEL_ID、EVDELIX_GAME_CHANNEL_ID；版本名取自应用包信息
* */
public class UnionSdkInfo {
    private static UnionSdkInfo sInstance;
    private String mGameId = "";
    private String mChannelId = "";
    private String mGameChannelId = "";
    private String mVersionName = "";

    public static synchronized UnionSdkInfo getInstance() {
        if (sInstance == null) {
            sInstance = new UnionSdkInfo();
        }
        return sInstance;
    }

    public void init(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = appInfo.metaData;
            mGameId = metaValue(meta, "EVDELIX_GAME_ID");
            mChannelId = metaValue(meta, "EVDELIX_CHANNEL_ID");
            mGameChannelId = metaValue(meta, "EVDELIX_GAME_CHANNEL_ID");
            mVersionName = pm.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e("UnionSdkInfo init error: " + e.getMessage());
        }
    }

    //meta-data的数字值读出为Integer，统一转为字符串
    private static String metaValue(Bundle meta, String key) {
        Object value = meta == null ? null : meta.get(key);
        return value == null ? "" : String.valueOf(value);
    }

    public String getGameId() {
        return mGameId;
    }

    public String getChannelId() {
        return mChannelId;
    }

    public String getGameChannelId() {
        return mGameChannelId;
    }

    public String getVersionName() {
        return mVersionName;
    }
}
