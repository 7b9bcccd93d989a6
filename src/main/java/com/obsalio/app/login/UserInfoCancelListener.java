package com.obsalio.app.login;

import android.content.DialogInterface;

final class UserInfoCancelListener implements DialogInterface.OnCancelListener {
  final UserInfoDialog userInfoDialog;

  UserInfoCancelListener(UserInfoDialog userInfoDialog1) {
    this.userInfoDialog = userInfoDialog1;
  }

  @Override public final void onCancel(DialogInterface dialog) {
    dialog.dismiss();
  }
}
