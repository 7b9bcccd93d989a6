/*
 * Cancel-button listener for the update information dialog that only dismisses the dialog and
 * leaves the owner's state untouched.
 */
package com.obsalio.util;

import android.content.DialogInterface;

final class UpdateDismissListener implements
		android.content.DialogInterface.OnClickListener {
	final UpdateManager owner;

	UpdateDismissListener(UpdateManager owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
