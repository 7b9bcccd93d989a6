/*
 * Reports whether the storage service lists any volume paths by calling its getVolumePaths method
 * through reflection. Every lookup or invocation failure is printed and treated as having no
 * paths.
 */
package com.obsalio.util;

import android.content.Context;
import android.os.storage.StorageManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 存储卡工具类
 */
public final class StorageUtil {

	/**
	 * 根据{@link Context}返回{@link StorageManager}中所定义的方法getVolumePaths()的返回值
	 */
	private static String[] queryVolumePaths(Context context) {
		StorageManager sm = null;
		Method mgrMethod = null;
		String[] volumePaths = null;
		if (context != null) {
			sm = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
			try {
				// The method is looked up on the runtime class of the service; if it is absent,
				// mgrMethod stays null and the method returns null.
				mgrMethod = sm.getClass().getMethod("getVolumePaths");
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			}
		}
		// A null context also reaches this branch, so it yields null rather than a crash.
		if (mgrMethod == null) {
			return volumePaths;
		}
		try {
			volumePaths = (String[]) mgrMethod.invoke(sm);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return volumePaths;
	}

	/**
	 * 判断是否存在挂载点
	 */
	public static boolean hasVolumePaths(Context context) {
		String[] volumePaths = queryVolumePaths(context);
		// Null and empty arrays both count as having no volumes.
		return !(volumePaths == null || volumePaths.length == 0);
	}
}
