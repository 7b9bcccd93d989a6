package com.obsalio.app.login;

import android.content.DialogInterface;

/** Dismisses the loading dialog when it is cancelled. */
final class ChangePwdCancelListener implements DialogInterface.OnCancelListener {
	/** ChangePwdFragment. */
	final ChangePwdFragment owner;

	/**
	 * Class constructor.
	 * @param owner param
	 */
	ChangePwdCancelListener(final ChangePwdFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onCancel(final DialogInterface dialog) {
		// Only the dialog is dismissed; the owner fragment is not told about the cancel.
		dialog.dismiss();
	}
}
