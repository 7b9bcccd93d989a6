/*
 * Keeps a static registry of activity instances grouped by class name, so every open instance of
 * one screen can be found later. Each push should be paired with a remove when the activity ends,
 * or the instance stays referenced here.
 */
package com.obsalio.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ description Activity 栈结构维护管理，方便之后的相关操作
 */
public final class ActivityTracker {

    public static final Map<String, List<Activity>> activitiesByName = new HashMap<>();
    private static Activity curAct = null;

    public static void push(Activity act) {
        String actName = act.getClass().getName();
        List<Activity> actList = activitiesByName.get(actName);
        if (actList == null) {
            actList = new ArrayList<>();
            activitiesByName.put(actName, actList);
        }
        // Pushing the same instance twice stores it twice, and each remove then takes out only one
        // occurrence.
        actList.add(act);
    }

    public static void remove(Activity act) {
        String actName = act.getClass().getName();
        List<Activity> actList = activitiesByName.get(actName);
        if (actList != null) {
            // Removing does not delete the key, so an empty list stays in the map.
            actList.remove(act);
        }

        if (act == curAct) {
            curAct = null;
        }
    }

}
