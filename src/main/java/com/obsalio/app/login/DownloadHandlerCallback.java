/*
 * Turns the download worker's message codes into UI work. 1 refreshes the progress bar and percent
 * text, 2 closes the screen and installs the saved APK if the file exists, and 3 logs and toasts
 * the error text and then closes.
 */
package com.obsalio.app.login;

import android.os.Handler;
import android.os.Message;

import com.obsalio.util.PackageUtils;
import com.obsalio.util.ToastUtil;

import java.io.File;

/** Download callback. */
final class DownloadHandlerCallback implements Handler.Callback {
	/** UpdateDownloadFragment. */
	final UpdateDownloadFragment owner;

	/**
	 * Constructor.
	 * @param owner param
	 */
	DownloadHandlerCallback(final UpdateDownloadFragment owner) {
		this.owner = owner;
	}

	@Override
	public boolean handleMessage(final Message msg) {
		switch (msg.what) {
		case 1:
			owner.progressBar.setProgress(owner.progress);
			owner.progressText.setText(owner.progress + "%");
			break;
		case 2:
			owner.finishActivity(5);
			owner.log.debug("install new APK");
			File file = new File(owner.apkPath);
			if (file.exists()) {
				PackageUtils.installApk(owner.mActivity, file);
			}
			break;
		case 3:
			owner.log.error(msg.obj.toString());
			ToastUtil.show(owner.mContext, msg.obj.toString());
			owner.finishActivity(5);
			break;
		default:
			break;
		}
		// Returning false lets the Handler also run its own handleMessage.
		return false;
	}
}
