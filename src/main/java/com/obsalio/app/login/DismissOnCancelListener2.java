package com.obsalio.app.login;

import android.content.DialogInterface;

final class DismissOnCancelListener2 implements DialogInterface.OnCancelListener {
  final UserInfoDialog userInfoDialog;

  DismissOnCancelListener2(UserInfoDialog userInfoDialog1) {
    this.userInfoDialog = userInfoDialog1;
  }

  @Override public final void onCancel(DialogInterface dialog) {
    dialog.dismiss();
  }
}
