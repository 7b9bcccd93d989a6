/*
 * Closes the loading dialog that ForgetPwdFragment.sendNetwork shows whenever that dialog is
 * cancelled.
 */
package com.obsalio.app.login;

import android.content.DialogInterface;

final class DismissOnCancelListener implements DialogInterface.OnCancelListener {
	final ForgetPwdFragment fragment;

	DismissOnCancelListener(ForgetPwdFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		dialog.dismiss();
	}
}
