/*
 * When the birthday popup closes, builds a year-month-day string from the three picker wheels,
 * writes it to birthdayText and notifies the fragment.
 */
package com.obsalio.app.login;

import android.widget.PopupWindow;

final class BirthdayDismissListener implements PopupWindow.OnDismissListener {
  final UserInfoFragment fragment;

  BirthdayDismissListener(UserInfoFragment fragment) {
    this.fragment = fragment;
  }

  @Override public final void onDismiss() {
    // Wheel indexes are zero-based offsets, so year index 95, month index 0 and day index 14 give
    // "1995-1-15", with no zero padding.
    int year = fragment.yearPicker.getCurrentItem() + 1900;
    int month = fragment.monthPicker.getCurrentItem() + 1;
    int day = fragment.dayPicker.getCurrentItem() + 1;
    fragment.birthdayText.setText(new StringBuilder().append(year)
        .append("-")
        .append(month)
        .append("-")
        .append(day)
        .toString());
    fragment.onBirthdayChanged();
  }
}
