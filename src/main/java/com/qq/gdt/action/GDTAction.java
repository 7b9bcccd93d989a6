package com.qq.gdt.action;

import android.content.Context;

import com.qq.gdt.action.report.EventDispatcher;
import com.qq.gdt.action.util.Logger;

import org.json.JSONObject;

/**
 * 广点通行为上报入口
 */
public class GDTAction {

    /**
     * 初始化结果回调
     */
    public interface ActionCallback {
        void onSuccess();

        void onFailure(String message);
    }

    /**
     * 初始化，须在 Application 的 onCreate 中调用
     *
     * @param context         上下文对象
     * @param userActionSetId 数据源ID
     * @param appSecretKey    APPKEY
     */
    public static void init(Context context, String userActionSetId, String appSecretKey) {
        GDTActionManager.getInstance().init(context, userActionSetId, appSecretKey, null);
    }

    public static void logAction(String actionType) {
        logAction(actionType, null);
    }

    /**
     * 记录行为事件，加入上报队列
     */
    public static void logAction(String actionType, JSONObject actionParam) {
        if (!GDTActionManager.getInstance().isInitialized()) {
            Logger.warn("GDTAction未初始化，忽略行为：" + actionType);
            return;
        }
        EventDispatcher.dispatch(new ActionEvent(actionType, actionParam));
    }
}
