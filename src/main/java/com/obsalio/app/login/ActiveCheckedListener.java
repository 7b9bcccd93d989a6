package com.obsalio.app.login;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;

final class ActiveCheckedListener implements CompoundButton.OnCheckedChangeListener {
  final ActiveFragment loginDialog;

  ActiveCheckedListener(ActiveFragment loginDialog1) {
    this.loginDialog = loginDialog1;
  }

  /**
   * <p>checkbox切换事件</p>
   */
  @Override public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
    if (loginDialog.showPasswordBox != null) {
      if (buttonView == loginDialog.showPasswordBox) {
        if (isChecked) {
          loginDialog.passwordInput.setTransformationMethod(
              HideReturnsTransformationMethod.getInstance());
        } else {
          loginDialog.passwordInput.setTransformationMethod(
              PasswordTransformationMethod.getInstance());
        }
        loginDialog.passwordInput.setSelection(loginDialog.passwordInput.length());
      }
    }

    if (buttonView == loginDialog.agreeBox) {
      if (isChecked) {
        if (loginDialog.phoneLogin) {
          loginDialog.phoneLoginButton.setEnabled(true);
        } else {
          loginDialog.accountLoginButton.setEnabled(true);
        }
      } else {
        if (loginDialog.phoneLogin) {
          loginDialog.phoneLoginButton.setEnabled(false);
        } else {
          loginDialog.accountLoginButton.setEnabled(false);
        }
      }
    }
  }
}
