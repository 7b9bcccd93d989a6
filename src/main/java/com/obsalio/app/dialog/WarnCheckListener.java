/*
 * Stores the inverse of the dialog's checkbox state under the preference key
 * "7477_bulletin_againshow": a ticked box stores false and an unticked box stores true. Changes
 * from any other button are ignored.
 */
package com.obsalio.app.dialog;

import android.widget.CompoundButton;

import com.obsalio.util.PreferenceUtils;

final class WarnCheckListener implements CompoundButton.OnCheckedChangeListener {
	final WarnDialog dialog;

	WarnCheckListener(WarnDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView == dialog.checkBox) {
			if (isChecked) {
				PreferenceUtils.putBoolean(dialog.context,
						"7477_bulletin_againshow", false);
			} else {
				PreferenceUtils.putBoolean(dialog.context,
						"7477_bulletin_againshow", true);
			}
		}
	}
}
