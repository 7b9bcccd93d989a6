/*
 * Handles the confirm button of the update dialog. If storage volumes exist, it opens a download
 * progress dialog wired to the owner and starts DownloadRunnable on a new thread; otherwise it
 * shows a no-storage warning.
 */
package com.obsalio.util;

import android.content.DialogInterface;

import com.obsalio.api.R;
import com.obsalio.app.dialog.DownloadDialog;
import com.obsalio.app.dialog.WarnDialog;

final class UpdateConfirmListener implements
		android.content.DialogInterface.OnClickListener {
	final UpdateManager owner;

	UpdateConfirmListener(UpdateManager owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// 确定后 先显示下载进度对话框
		if (StorageUtil.hasVolumePaths(owner.context)) {
			try {
				owner.progressDialog = new DownloadDialog(
						owner.context);
				// Forced updates hide the cancel button, so the download cannot be cancelled from
				// this dialog.
				owner.progressDialog.setHideCancel(owner.updateBean
						.isForceUpdate());
				owner.progressDialog.setCancelListener(new DownloadCancelListener(
						owner));
				owner.progressDialog.show();
				// 开启一个线程下载
				Thread thread = new Thread(new DownloadRunnable(owner));
				thread.start();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			WarnDialog d = new WarnDialog(owner.context);
			d.setDialogTitle(owner.context
					.getString(R.string.sdk7477_warn));
			d.setMessage(owner.context.getString(R.string.sdk7477_no_sdcard));
			d.show();
		}
	}
}
