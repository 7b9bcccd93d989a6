/*
 * Maps the checked gender radio button to the fragment's gender field: male sets 1, female sets 2,
 * and any other id leaves it unchanged.
 */
package com.obsalio.app.login;

import android.widget.RadioGroup;

import com.obsalio.api.R;

final class GenderCheckListener implements RadioGroup.OnCheckedChangeListener {
  final UserInfoFragment fragment;

  GenderCheckListener(UserInfoFragment fragment) {
    this.fragment = fragment;
  }

  @Override public final void onCheckedChanged(RadioGroup group, int checkedId) {
    if (checkedId == R.id.sdk7477_userinfo_male) {
      this.fragment.gender = 1;
    }
    if (checkedId == R.id.sdk7477_userinfo_female) {
      this.fragment.gender = 2;
    }
  }
}
