/*
 * Runs whenever the saved-account popup closes, whether by an item tap, an outside touch or an
 * uncheck. It unchecks the drop-down box and nulls fragment.accountPopup, so the next check builds
 * a new popup.
 */
package com.obsalio.app.login;

import android.widget.PopupWindow;

final class PopupDismissListener implements PopupWindow.OnDismissListener {
	
	final LoginFragment fragment;
	
	PopupDismissListener(LoginFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onDismiss() {
		fragment.dropDownCheckBox
				.setChecked(false);
		// Must come after the uncheck, because the uncheck can reach LoginCheckedListener's else
		// branch, which calls dismiss on accountPopup.
		fragment.accountPopup = null;
	}
	
}
