package com.evdelix.union.dl_base.interfaces;

import android.app.Activity;
import android.content.Intent;

import com.evdelix.union.dl_common.common.UnionUserInfo;

import org.json.JSONObject;

/*渠道帐号接口：登录、注销、切换帐号、角色数据上报及Activity生命周期*/
public interface IUserAPI {
    String getUid();

    String getToken();

    boolean isLogined();

    UnionUserInfo getUserInfo();

    boolean onLoginRsp(String rsp);

    void login(Activity activity, IDispatcherCb cb, IAccountActionListener accountActionListener);

    void login(Activity activity, String loginPlatform, IDispatcherCb cb, IAccountActionListener accountActionListener);

    void logout(Activity activity, IDispatcherCb cb);

    boolean isSupportSwitchAccount();

    void switchAccount(Activity activity, IDispatcherCb cb);

    void uploadUserData(Activity activity, JSONObject userData);

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onRestart(Activity activity);

    void onResume(Activity activity, IDispatcherCb cb);

    void onPause(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onWindowFocusChanged(Activity activity, boolean hasFocus, IDispatcherCb cb);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
