package com.obsalio.app.login;

import android.widget.PopupWindow;

final class BirthdayDismissListener implements PopupWindow.OnDismissListener {
  final UserInfoDialog userInfoDialog;

  BirthdayDismissListener(UserInfoDialog userInfoDialog1) {
    this.userInfoDialog = userInfoDialog1;
  }

  @Override public final void onDismiss() {
    int year = userInfoDialog.yearPicker.getCurrentItem() + 1900;
    int month = userInfoDialog.monthPicker.getCurrentItem() + 1;
    int day = userInfoDialog.dayPicker.getCurrentItem() + 1;
    userInfoDialog.birthdayText.setText(new StringBuilder().append(year)
        .append("-")
        .append(month)
        .append("-")
        .append(day)
        .toString());
    userInfoDialog.onBirthdayChanged();
  }
}
