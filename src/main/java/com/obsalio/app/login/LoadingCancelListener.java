/*
 * Closes GiftbagFragment's loading dialog whenever the user cancels it.
 */
package com.obsalio.app.login;

import android.content.DialogInterface;

final class LoadingCancelListener implements DialogInterface.OnCancelListener {
	final GiftbagFragment fragment;

	LoadingCancelListener(GiftbagFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		dialog.dismiss();
	}
}
