/*
 * Keeps the submit button enabled exactly while the agreement checkbox is checked; changes from
 * any other button are ignored.
 */
package com.obsalio.app.login;

import android.widget.CompoundButton;

final class BindPhoneCheckListener
  implements CompoundButton.OnCheckedChangeListener
{
  final BindPhoneFragment fragment;
  
  BindPhoneCheckListener(BindPhoneFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
  {
    // Compared by identity, so only the checkbox assigned in BindPhoneFragment counts.
    if (buttonView == this.fragment.pactCheckBox) {
      if (isChecked) {
        this.fragment.submitButton.setEnabled(true);
      } else {
        this.fragment.submitButton.setEnabled(false);
      }
    }
  }
}
