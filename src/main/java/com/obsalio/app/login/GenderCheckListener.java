package com.obsalio.app.login;

import android.widget.RadioGroup;

import com.obsalio.api.R;

final class GenderCheckListener implements RadioGroup.OnCheckedChangeListener {
  final UserInfoDialog userInfoDialog;

  GenderCheckListener(UserInfoDialog userInfoDialog1) {
    this.userInfoDialog = userInfoDialog1;
  }

  @Override public final void onCheckedChanged(RadioGroup group, int checkedId) {
    if (checkedId == R.id.sdk7477_userinfo_male) {
      this.userInfoDialog.gender = 1;
    }
    if (checkedId == R.id.sdk7477_userinfo_female) {
      this.userInfoDialog.gender = 2;
    }
  }
}
