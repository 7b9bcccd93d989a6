package com.cysarel.qisiqiqi.example;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.evdelix.union.dl_base.channelapi.ChannelInterface;
import com.evdelix.union.dl_base.interfaces.IAccountActionListener;
import com.evdelix.union.dl_base.interfaces.IDispatcherCb;

import org.json.JSONObject;

/**
 * 示例游戏的主界面：加载渠道、初始化，初始化完成后玩家点击登录
 */
public class GameActivity extends Activity {

    static final String TAG = "GameActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ChannelInterface.loadChannelImp();
        ChannelInterface.init(this, false, new IDispatcherCb() {
            @Override
            public void onFinished(int retCode, JSONObject data) {
                Log.i(TAG, "init finished: retCode=" + retCode);
                if (retCode == 0) {
                    // 玩家看到游戏首页后点击登录
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            login();
                        }
                    }, 1000);
                }
            }
        });
    }

    void login() {
        ChannelInterface.login(this, new IDispatcherCb() {
            @Override
            public void onFinished(int retCode, JSONObject data) {
                Log.i(TAG, "login finished: retCode=" + retCode + ", data=" + data);
            }
        }, new IAccountActionListener() {
            @Override
            public void onAccountLogout() {
                Log.i(TAG, "account logged out");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        ChannelInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ChannelInterface.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ChannelInterface.onDestroy(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        ChannelInterface.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
