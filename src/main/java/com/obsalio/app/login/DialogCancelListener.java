/*
 * Cancel listener for the loading dialog that LoginFragment.sendNetwork shows; cancelling only
 * dismisses the dialog and does nothing to the pending request.
 */
package com.obsalio.app.login;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener {
	
	final LoginFragment fragment;
	
	DialogCancelListener(LoginFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		dialog.dismiss();
	}
	
}
