package com.obsalio.app.login;

import android.content.DialogInterface;

/** Dismisses the loading dialog when it is cancelled. */
final class ExitCancelListener implements DialogInterface.OnCancelListener {
	/** owner fragment. */
	final ExitFragment owner;
	/**
	 * Class constructor.
	 * @param owner param
	 */
	ExitCancelListener(final ExitFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onCancel(final DialogInterface dialog) {
		// Only the dialog is dismissed; the owner fragment is not told about the cancel.
		dialog.dismiss();
	}
}
