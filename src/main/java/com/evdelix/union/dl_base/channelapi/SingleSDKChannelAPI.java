package com.evdelix.union.dl_base.channelapi;

import android.app.Activity;
import android.content.Intent;

import com.evdelix.union.dl_base.interfaces.IDispatcherCb;
import com.evdelix.union.dl_base.interfaces.IPayAPI;
import com.evdelix.union.dl_base.interfaces.IUserAPI;

/*单个渠道SDK同时提供帐号和支付接口
* 渠道SDK不需要的生命周期回调在此为空实现
* */
public abstract class SingleSDKChannelAPI implements IUserAPI, IPayAPI {

    public abstract void init(Activity activity, boolean isDebug, IDispatcherCb cb);

    public abstract void exit(Activity activity, IDispatcherCb cb);

    public void onApplicationEvent(int what, Object... params) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onStart(Activity activity) {
    }

    @Override
    public void onRestart(Activity activity) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
    }

    @Override
    public void onWindowFocusChanged(Activity activity, boolean hasFocus, IDispatcherCb cb) {
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    /*把单个渠道SDK包装为ChannelAPI*/
    public static class SingleSDKInstantializer<T extends SingleSDKChannelAPI> implements ChannelAPI {
        private final T mImp;

        public SingleSDKInstantializer(T imp) {
            mImp = imp;
        }

        @Override
        public void init(Activity activity, boolean isDebug, IDispatcherCb cb) {
            mImp.init(activity, isDebug, cb);
        }

        @Override
        public IUserAPI getUserAPI() {
            return mImp;
        }

        @Override
        public IPayAPI getPayAPI() {
            return mImp;
        }

        @Override
        public void exit(Activity activity, IDispatcherCb cb) {
            mImp.exit(activity, cb);
        }

        @Override
        public void onApplicationEvent(int what, Object... params) {
            mImp.onApplicationEvent(what, params);
        }

        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            mImp.onActivityResult(activity, requestCode, resultCode, data);
        }
    }
}
