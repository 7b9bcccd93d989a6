/*
 * Dismisses a dialog whenever it is cancelled, without changing any fragment state.
 */
package com.obsalio.app.login;

import android.content.DialogInterface;

final class UserInfoCancelListener implements DialogInterface.OnCancelListener {
  final UserInfoFragment fragment;

  UserInfoCancelListener(UserInfoFragment fragment) {
    this.fragment = fragment;
  }

  @Override public final void onCancel(DialogInterface dialog) {
    dialog.dismiss();
  }
}
