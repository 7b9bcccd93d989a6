/*
 * Button listener for the up-to-date warning dialog that only dismisses the dialog and leaves the
 * owning update manager untouched.
 */
package com.obsalio.util;

import android.content.DialogInterface;

final class NewestVersionListener implements android.content.DialogInterface.OnClickListener{
	final UpdateManager owner;
	NewestVersionListener(UpdateManager owner){
		this.owner=owner;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
