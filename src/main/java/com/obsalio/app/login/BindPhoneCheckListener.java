package com.obsalio.app.login;

import android.widget.CompoundButton;

final class BindPhoneCheckListener
  implements CompoundButton.OnCheckedChangeListener
{
  final BindPhoneFragment fragment;
  
  BindPhoneCheckListener(BindPhoneFragment paramBindPhoneFragment)
  {
    this.fragment = paramBindPhoneFragment;
  }
  
  @Override
  public final void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean)
  {
    if (paramCompoundButton == this.fragment.pactCheckBox) {
      if (paramBoolean) {
        this.fragment.submitButton.setEnabled(true);
      } else {
        this.fragment.submitButton.setEnabled(false);
      }
    }
  }
}
