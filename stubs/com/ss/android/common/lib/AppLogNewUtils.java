// Stand-in for Toutiao's applog SDK: custom events are kept in TeaAgent.EVENTS.
package com.ss.android.common.lib;

import com.ss.android.common.applog.TeaAgent;

import org.json.JSONObject;

public class AppLogNewUtils {

    public static void onEventV3(String event, JSONObject params) {
        TeaAgent.EVENTS.add(event + ":" + params);
    }
}
