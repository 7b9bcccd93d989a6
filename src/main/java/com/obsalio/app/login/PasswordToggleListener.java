/*
 * Switches ForgetPwdFragment's two password fields between masked and plain text as their eye
 * check boxes change. One instance serves both boxes and picks the field by comparing the source
 * button with the fragment's references.
 */
package com.obsalio.app.login;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;

final class PasswordToggleListener implements CompoundButton.OnCheckedChangeListener {
	final ForgetPwdFragment fragment;

	PasswordToggleListener(ForgetPwdFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView == fragment.showPwdBox) {
			// A checked box shows the text plainly; an unchecked box masks it again.
			if (isChecked) {
				fragment.pwdInput.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
			} else {
				fragment.pwdInput.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
			}
			// Puts the cursor back after the last character, for example at 8 for an
			// eight-character entry, so typing continues at the end after the switch.
			fragment.pwdInput.setSelection(fragment.pwdInput.length());
		}
		
		// Checked separately rather than with else, but a given event matches only one of the two
		// boxes.
		if (buttonView == fragment.showPwdConfirmBox) {
			if (isChecked) {
				fragment.pwdConfirmInput.setTransformationMethod(HideReturnsTransformationMethod
						.getInstance());
			} else {
				fragment.pwdConfirmInput.setTransformationMethod(PasswordTransformationMethod
						.getInstance());
			}
			fragment.pwdConfirmInput.setSelection(fragment.pwdConfirmInput.length());
		}
		
	}
}
