package com.obsalio.app.login;

import android.content.DialogInterface;

final class FollowUsCancelListener implements DialogInterface.OnCancelListener {
	final FollowUsFragment owner;

	FollowUsCancelListener(FollowUsFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		dialog.dismiss();
	}
}
