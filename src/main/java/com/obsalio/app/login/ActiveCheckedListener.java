/*
 * Reacts to checkbox changes on the activation screen. The show-password box switches the password
 * input between masked and plain text. The agree box enables or disables whichever login button
 * matches the fragment's current phoneLogin mode.
 */
package com.obsalio.app.login;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;

final class ActiveCheckedListener implements CompoundButton.OnCheckedChangeListener {
  final ActiveFragment fragment;

  ActiveCheckedListener(ActiveFragment fragment) {
    this.fragment = fragment;
  }

  /**
   * <p>checkbox切换事件</p>
   */
  @Override public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    // The null check lets the fragment leave showPasswordBox unset; the agree box handling below
    // runs either way.
    if (fragment.showPasswordBox != null) {
      if (buttonView == fragment.showPasswordBox) {
        if (isChecked) {
          fragment.passwordInput.setTransformationMethod(
              HideReturnsTransformationMethod.getInstance());
        } else {
          fragment.passwordInput.setTransformationMethod(
              PasswordTransformationMethod.getInstance());
        }
        // Puts the cursor back at the end of the text after the transformation is swapped.
        fragment.passwordInput.setSelection(fragment.passwordInput.length());
      }
    }

    if (buttonView == fragment.agreeBox) {
      if (isChecked) {
        // Only the button for the active mode is toggled; the other button keeps its state.
        if (fragment.phoneLogin) {
          fragment.phoneLoginButton.setEnabled(true);
        } else {
          fragment.accountLoginButton.setEnabled(true);
        }
      } else {
        if (fragment.phoneLogin) {
          fragment.phoneLoginButton.setEnabled(false);
        } else {
          fragment.accountLoginButton.setEnabled(false);
        }
      }
    }
  }
}
