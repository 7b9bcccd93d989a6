/*
 * Shows each field's clear button in BindPhoneFragment only while that field has focus and holds
 * text; the phone field's button also requires the field to be enabled.
 */
package com.obsalio.app.login;

import android.text.TextUtils;
import android.view.View;

final class BindPhoneFocusListener
  implements View.OnFocusChangeListener
{
  final BindPhoneFragment fragment;
  
  BindPhoneFocusListener(BindPhoneFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public final void onFocusChange(View v, boolean hasFocus)
  {
    if (v == this.fragment.phoneEdit) {
      if (hasFocus)
      {
        // A phone field that is focused with text but disabled still hides the button, and empty
        // text or lost focus hides it too.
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
    } else if (v == this.fragment.codeEdit) {
      // The code field ignores its enabled state; only focus and non-empty text count.
      if ((hasFocus) && (!TextUtils.isEmpty(this.fragment.codeEdit.getText().toString()))) {
        this.fragment.clearPasswordLayout.setVisibility(View.VISIBLE);
      } else {
        this.fragment.clearPasswordLayout.setVisibility(View.GONE);
      }
    }
  }
}
