/*
 * Runs on the owner's handler and turns download messages into UI updates. A progress message
 * refreshes the dialog, an install message closes it and installs the file at apkPath if it
 * exists, and a network-error message closes it and shows a toast.
 */
package com.obsalio.util;

import android.os.Handler;
import android.os.Message;

import com.obsalio.api.R;

import java.io.File;

final class UpdateHandlerCallback implements Handler.Callback {
	final UpdateManager owner;

	UpdateHandlerCallback(UpdateManager owner) {
		this.owner = owner;
	}

	@Override
	public final boolean handleMessage(Message msg) {
		switch (msg.what) {
		case UpdateManager.msgProgress:
			// Reads owner.progress, so the sender must set it before posting; for example, a
			// progress of 42 sets the bar to 42 and the text to "42%".
			owner.progressDialog.setProgress(owner.progress);
			owner.progressDialog.setProgressText(owner.progress + "%");
			break;
		case UpdateManager.msgInstall:
			// 下载完成
			if (owner.progressDialog != null) {
				owner.progressDialog.dismiss();
			}
			owner.logger.debug("install new APK");
			File apkFile = new File(owner.apkPath);
			if (apkFile.exists()) {
				PackageUtils.installApk(owner.activity, apkFile);
			}
			break;
		case UpdateManager.msgNetworkError:
			// 下载失败,提示网络链接
			if (owner.progressDialog != null) {
				owner.progressDialog.dismiss();
			}
			ToastUtil.show(owner.context, owner.context
					.getString(R.string.sdk7477_check_network_connection));
			break;
		}
		// Returning false lets the Handler go on to run its own handleMessage after this callback.
		return false;
	}
}
