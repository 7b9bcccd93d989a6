/*
 * Forwards app lifecycle and account events to the TeaAgent, AnalyAgent and GDTAction SDKs. The
 * static methods set up the SDKs and forward resume and pause. Each instance method on the
 * singleton wraps its arguments in a Runnable task and starts a new thread for it. Because each
 * call gets its own thread, events from back-to-back calls can reach the SDKs in either order.
 * Every task except the logout one sets the TeaAgent user ID to the account ID, and logout clears
 * it.
 */
package com.obsalio.analytics;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import com.qq.gdt.action.GDTAction;
import com.obsalio.config.ServerConfig;
import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfig;
import com.ss.android.common.applog.TeaConfigBuilder;
import com.lanrenia.sdk.analy.api.AnalyAgent;

import java.util.ArrayList;
import java.util.List;

public class Analytics {

	private static volatile Analytics instance = null;
	public static boolean debugMode = false;

	/**
	 * Double-checked locking: the volatile field lets the unlocked first check see a fully built
	 * instance, and the second check inside the lock stops two racing threads from each creating
	 * one.
	 */
	public static Analytics getInstance() {
		if (instance == null) {
			synchronized (Analytics.class) {
				if (instance == null)
					instance = new Analytics();
			}
		}
		return instance;
	}

	private Analytics() {}

	/**
	 * On Android 6.0 and later, if READ_PHONE_STATE is not yet granted, it asks for it and returns
	 * before logging START_APP. On those versions START_APP is logged only on a call made once the
	 * permission is held; below 6.0 it is always logged.
	 */
	public static void startApp(Context context) {
		AnalyAgent.onResume(context);
		TeaAgent.onResume(context);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {//android6.0以上
			// 在android6.0之后,用户授予权限不再是简单的安装时授予,而且在应用运行中,也可以向用户请求权限
			List<String> permList = new ArrayList<String>();
			// 申请READ_PHONE_STATE权限
			if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE)
					!= PackageManager.PERMISSION_GRANTED) {
				permList.add(Manifest.permission.READ_PHONE_STATE);
			}

			// 如果权限列表不为空,就申请相应权限
			if (permList.size() != 0) {
				String[] perms = new String[permList.size()];
				permList.toArray(perms);
				// 只能从Activity申请权限
				ActivityCompat.requestPermissions((Activity) context, perms, 111);
				return;
			}
		}

		// 记录应用启动事件
		GDTAction.logAction("START_APP");
	}

	public static void pauseApp(Context context) {
		AnalyAgent.onPause(context);
		TeaAgent.onPause(context);
	}

	/**
	 * The debug flag for TeaAgent is read from ServerConfig.debugMode when this runs, so later
	 * changes to that flag are not picked up.
	 */
	public static void initTeaAgent(Context context, String appName, String channel, int aid) {
		TeaConfig config = TeaConfigBuilder.create(context).setAppName(appName).setChannel(channel)
				.setAid(aid).createTeaConfig();
		TeaAgent.init(config);
		TeaAgent.setDebug(ServerConfig.debugMode);// 是否开启测试模式
	}

	public static void initGdtAction(Context context, String appId, String channel) {
		GDTAction.init(context, appId, channel);// 初始化环境，并设置AppId
	}

	/**
	 * These methods return at once; each call starts its own unpooled thread, so a burst of calls
	 * creates one thread per call.
	 */
	public final void login(String accountId, String account) {
		new Thread(new LoginTask(this, accountId, account)).start();
	}

	public final void loginWithPhone(String accountId, String account) {
		new Thread(new PhoneLoginTask(this, accountId, account)).start();
	}

	public final void loginByDevice(String accountId, String account) {
		new Thread(new DeviceLoginTask(this, accountId, account)).start();
	}

	public final void touristLogin(String accountId, String account) {
		new Thread(new VisitorLoginTask(this, accountId, account)).start();
	}

	public final void register(String accountId, String account) {
		new Thread(new RegisterTask(this, accountId, account)).start();
	}

	public final void onPayment(String accountId, String account, String transaction, double amount,
								String name, int quantity) {
		new Thread(new PaymentTask(this, accountId, account, transaction, amount, name, quantity))
				.start();
	}

	/**
	 * Its task reports the purchase to EventUtils and sets the TeaAgent user ID only, with no
	 * AnalyAgent or GDTAction event.
	 */
	public final void trackPayment(String accountId, double amount, String name) {
		new Thread(new PaymentTrackTask(this, name, amount, accountId)).start();
	}

	public final void reportRoleInfo(String accountId, String account, String serverId,
									 String roleName, int roleLevel) {
		new Thread(new RoleInfoTask(this, accountId, account, serverId, roleName, roleLevel)).start();
	}

	public final void logout(String accountId, String account) {
		new Thread(new LogoutTask(this, accountId, account)).start();
	}
	public final void exitApp(String accountId, String account) {
		new Thread(new ExitTask(this, accountId, account)).start();
	}
}
