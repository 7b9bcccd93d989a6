/*
 * Compares the remote version in an UpdateBean with the installed one and drives the update flow.
 * checkUpdate shows either an update dialog or an up-to-date warning, and listeners react to its
 * buttons. Handler messages then update or close the progress dialog. Fields are package-visible
 * because the listeners and the handler callback read and write them directly, including progress,
 * progressDialog, cancelled and apkPath.
 */
package com.obsalio.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.obsalio.api.R;
import com.obsalio.app.dialog.DownloadDialog;
import com.obsalio.app.dialog.UpdateInfoDialog;
import com.obsalio.app.dialog.WarnDialog;
import com.obsalio.bean.UpdateBean;

/**
 * 更新工具 无回调
 */
public final class UpdateManager {
	final Logger logger = Logger.getInstance();

	/**
	 * 更新数据业务对象
	 */
	UpdateBean updateBean;

	/**
	 * 上下文对象
	 */
	Context context;

	/**
	 * Activity对象
	 */
	Activity activity;

	/**
	 * 进度条对话框
	 */
	DownloadDialog progressDialog;

	/**
	 * apk下载地址
	 */
	String downloadUrl;

	/**
	 * 本地版本号
	 */
	private int localVersionCode;

	/**
	 * 下载进度
	 */
	int progress;
	/**
	 * 通知处理刷新界面的msg的id
	 */
	static final int msgProgress = 1;
	/**
	 * These message ids, together with msgProgress, select the branches in UpdateHandlerCallback,
	 * so all three must stay distinct.
	 */
	static final int msgInstall = 2;
	static final int msgNetworkError = 3;
	/**
	 * 是否取消更新
	 */
	boolean cancelled = false;

	Handler handler;
	/**
	 * apk路径
	 */
	String apkPath;

	/**
	 * 要存放的下载目录
	 */
	String downloadDir;

	/**
	 * @param activity
	 *            Activity对象
	 * @param downloadDir
	 *            目标下载目录
	 * @param updateBean
	 *            更新数据业务对象
	 */
	public UpdateManager(Activity activity,
			String downloadDir, UpdateBean updateBean) {
		// Handler(Callback) binds to the looper of the constructing thread, so the manager must be
		// built on a thread that has one.
		handler = new Handler(new UpdateHandlerCallback(this));

		this.activity = activity;
		context = activity;
		this.downloadDir = downloadDir;
		this.updateBean = updateBean;
		// With a null activity or an empty downloadDir, construction stops here and downloadUrl
		// and apkPath stay null.
		if (context == null || TextUtils.isEmpty(this.downloadDir)) {
			return;
		}
		downloadUrl = this.updateBean.getDownloadUrl();
		logger.debug("apkDwonUrl:" + downloadUrl);
		// For example, downloadDir "/sdcard/dl" and file name "app.apk" give "/sdcard/dl/app.apk".
		apkPath = this.downloadDir + "/" + this.updateBean.getFileName();
		logger.debug("apkPath:" + apkPath);
	}

	/**
	 * 检查下载更新
	 */
	public void checkUpdate() {
		int remoteVersionCode = updateBean.getVersionCode();

		localVersionCode = Util.getVersionCode(context);

		// The update dialog appears only when the remote code is strictly greater; for example,
		// remote 5 against local 5 falls through to the up-to-date warning.
		if (remoteVersionCode > localVersionCode) {
			final UpdateInfoDialog dialog = new UpdateInfoDialog(context);
			dialog.setVersion(updateBean.getVersionName());
			dialog.setSize(updateBean.getFileSize());
			// updateTime must be numeric text, since a non-numeric value throws
			// NumberFormatException here before any dialog is shown.
			long updateTime = Long.parseLong(updateBean.getUpdateTime());
			String updateTimeStr = DateUtils.formatDate(updateTime);
			dialog.setUpdateTime(updateTimeStr);
			dialog.setMessage(updateBean.getUpdateContent());
			dialog.setForceUpdate(updateBean.isForceUpdate());
			dialog.setOkListener(new UpdateConfirmListener(this));
			dialog.setCancelListener(new UpdateDismissListener(this));
			dialog.show();
		} else {
			WarnDialog d = new WarnDialog(context);
			d.setDialogTitle(context.getString(R.string.sdk7477_title_update));
			d.setMessage(context.getString(R.string.sdk7477_update_newest));
			d.setOkListener(new NewestVersionListener(this));
			d.show();
		}
	}
}
