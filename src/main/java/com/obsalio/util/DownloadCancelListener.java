/*
 * Dialog button listener that closes the download progress dialog and sets the owning update
 * manager's cancelled flag.
 */
package com.obsalio.util;

import android.content.DialogInterface;

final class DownloadCancelListener implements
		android.content.DialogInterface.OnClickListener {
	final UpdateManager owner;

	DownloadCancelListener(UpdateManager owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		owner.cancelled = true;
	}
}
