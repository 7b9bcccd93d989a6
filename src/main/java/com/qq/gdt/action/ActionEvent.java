package com.qq.gdt.action;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一次行为事件
 */
public class ActionEvent {

    private final String actionType;
    private final JSONObject actionParam;
    private final long actionTime;

    public ActionEvent(String actionType, JSONObject actionParam) {
        this.actionType = actionType;
        this.actionParam = actionParam;
        this.actionTime = System.currentTimeMillis() / 1000;
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("action_type", actionType);
        json.put("action_time", actionTime);
        if (actionParam != null) {
            json.put("action_param", actionParam);
        }
        return json;
    }
}
