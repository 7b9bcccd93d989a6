/*
 * Forwards a click on the cancel button to the dialog's cancelListener as BUTTON_NEGATIVE, reading
 * the listener at click time; if none is set, nothing happens.
 */
package com.obsalio.app.dialog;

import android.content.DialogInterface;
import android.view.View;

final class DownloadCancelListener implements View.OnClickListener {
	final DownloadDialog dialog;

	DownloadCancelListener(DownloadDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (null != dialog.cancelListener) {
			dialog.cancelListener.onClick(this.dialog, DialogInterface.BUTTON_NEGATIVE);
		}
	}
}
