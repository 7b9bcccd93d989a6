package com.obsalio.app.login;

import android.text.TextUtils;
import android.view.View;

final class BindPhoneFocusListener
  implements View.OnFocusChangeListener
{
  final BindPhoneFragment fragment;
  
  BindPhoneFocusListener(BindPhoneFragment paramBindPhoneFragment)
  {
    this.fragment = paramBindPhoneFragment;
  }
  
  @Override
  public final void onFocusChange(View paramView, boolean paramBoolean)
  {
    if (paramView == this.fragment.phoneEdit) {
      if (paramBoolean)
      {
        if (!TextUtils.isEmpty(this.fragment.phoneEdit.getText().toString()))
        {
          if (this.fragment.phoneEdit.isEnabled()) {
            this.fragment.clearAccountLayout.setVisibility(View.VISIBLE);
          } else {
            this.fragment.clearAccountLayout.setVisibility(View.GONE);
          }
        }
        else {
          this.fragment.clearAccountLayout.setVisibility(View.GONE);
        }
      }
      else {
        this.fragment.clearAccountLayout.setVisibility(View.GONE);
      }
    } else if (paramView == this.fragment.passwordEdit) {
      if ((paramBoolean) && (!TextUtils.isEmpty(this.fragment.passwordEdit.getText().toString()))) {
        this.fragment.clearPasswordLayout.setVisibility(View.VISIBLE);
      } else {
        this.fragment.clearPasswordLayout.setVisibility(View.GONE);
      }
    }
  }
}
