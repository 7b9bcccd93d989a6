package com.evdelix.union.dl_base.channelapi;

import android.app.Activity;
import android.content.Intent;

import com.evdelix.union.dl_base.interfaces.IDispatcherCb;
import com.evdelix.union.dl_base.interfaces.IPayAPI;
import com.evdelix.union.dl_base.interfaces.IUserAPI;

/*渠道实现，由Instantializer.instantialize()创建*/
public interface ChannelAPI {
    void init(Activity activity, boolean isDebug, IDispatcherCb cb);

    IUserAPI getUserAPI();

    IPayAPI getPayAPI();

    void exit(Activity activity, IDispatcherCb cb);

    void onApplicationEvent(int what, Object... params);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
