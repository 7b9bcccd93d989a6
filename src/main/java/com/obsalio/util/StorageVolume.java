/*
 * Lists writable, mounted storage volumes by reflecting on the storage service. getVolumeList
 * supplies the volume objects, getPath gives each path, getVolumeState on the service gives its
 * state, and isRemovable is read only for the volumes kept. A missing method or failed invocation
 * outside the inner state lookup stops the scan and returns whatever was collected so far.
 */
package com.obsalio.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 通过反射读取系统存储卷信息.
 */
public final class StorageVolume {
	/**
	 * 路径
	 */
	public String path;
	
	/**
	 * 挂载状态
	 */
	public String state;

	/**
	 * 是否可移除
	 */
	public boolean removable;
	
	/**
	 * Instances come only from getMountedVolumes, which fills state and removable after
	 * construction.
	 */
	private StorageVolume(String path) {
		this.path = path;
	}

	@SuppressLint("NewApi")
	public static List<StorageVolume> getMountedVolumes(Context context) {
		ArrayList<StorageVolume> list = new ArrayList<StorageVolume>();

		StorageManager stm = (StorageManager) context
				.getSystemService(Context.STORAGE_SERVICE);

		

		try {
			Method getVolumeList = StorageManager.class
					.getMethod("getVolumeList");// 数组的方式
			getVolumeList.setAccessible(true);

			// Each element is a platform volume object, and its own class is used to look up
			// getPath and isRemovable.
			Object[] storageVolumes = (Object[]) getVolumeList.invoke(stm);

			if (storageVolumes != null) {

				for (int i = 0; i < storageVolumes.length; i++) {
					Object obj = storageVolumes[i];

					Method getPath = obj.getClass().getMethod("getPath");

					String vpath = (String) getPath.invoke(obj);

					StorageVolume sv = new StorageVolume(vpath);

					// 目录存在并可写
					File filepath = new File(sv.path);
					// Paths that are missing, are not directories or are not writable are skipped
					// before their state is queried.
					if (filepath.exists() && filepath.isDirectory()
							&& filepath.canWrite()) {
						Method isRemovable = obj.getClass().getMethod(
								"isRemovable");

						// A failure here is printed and leaves state null, which fails the mounted
						// check below, so this volume is dropped without ending the scan.
						try {
							Method getVolumeState = StorageManager.class
									.getMethod("getVolumeState", String.class);
							sv.state = (String) getVolumeState.invoke(stm,
									sv.path);

						} catch (Exception e) {
							e.printStackTrace();
						}

						// A volume is added only when its state string equals MEDIA_MOUNTED; any
						// other state, or a null one, leaves it out.
						if (Environment.MEDIA_MOUNTED.equals(sv.state)) {
							// 只添加可用状态的目录
							sv.removable = (Boolean) isRemovable.invoke(obj);
							list.add(sv);
						}

					}

				}
			}

		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		// The result may be empty but is never null.
		list.trimToSize();
		return list;

	}

}
