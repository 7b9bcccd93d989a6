/*
 * Screen for binding a phone number to the signed-in account. The user enters an 11-character
 * number, requests an SMS code, then submits it. CheckSmsCallback verifies the code and sends the
 * bind request, and BindPhoneCallback switches the screen to the fulfilled layout on success.
 * Fields are package-private so those callbacks and the focus and check listeners can read and
 * update the views directly.
 */
package com.obsalio.app.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsalio.api.R;
import com.obsalio.handler.SmsCountDownTimer;
import com.obsalio.util.Logger;

import java.util.HashMap;
import java.util.Map;

public final class BindPhoneFragment
  extends BaseSdkFragment
{
  CheckBox pactCheckBox;
  View editLayout;
  EditText phoneEdit;
  EditText codeEdit;
  LinearLayout clearAccountLayout;
  LinearLayout clearPasswordLayout;
  private Button sendSmsButton;
  Button submitButton;
  
  /**
   * Created in initVariables before the views exist, then bound to the phone field, code field and
   * send button in initContentView, and cancelled in onDestroy.
   */
  SmsCountDownTimer smsCountdown;
  View fulfilledLayout;
  TextView phoneText;
  final Logger logger = Logger.getInstance();
  /**
   * Both listeners hold this fragment and work through its package-private views.
   */
  private View.OnFocusChangeListener focusListener = new BindPhoneFocusListener(this);
  private CompoundButton.OnCheckedChangeListener checkListener = new BindPhoneCheckListener(this);
  
  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
  }
  
  @Override
  protected final void initVariables()
  {
    this.smsCountdown = new SmsCountDownTimer();
  }
  
  @Override
  protected final View initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // Views are inflated and wired only once. When the view is recreated, the same mContentView
    // and listeners are reused and only the bound or unbound layout below is chosen again.
    if (this.mContentView == null)
    {
      this.mContentView = inflater.inflate(R.layout.sdk7477_fmt_bindphone, container, false);
      this.mImgLogoL = ((ImageView)findViewById(R.id.sdk7477_header_logo_l));
      this.mImgLogoL.setVisibility(View.VISIBLE);
      this.mImgClose = ((ImageView)findViewById(R.id.sdk7477_header_close));
      this.mImgClose.setOnClickListener(this);
      this.mImgClose.setVisibility(View.VISIBLE);
      this.mImgHelp = ((ImageView)findViewById(R.id.sdk7477_header_help));
      this.mImgHelp.setOnClickListener(this);
      // The help icon gets the click listener but is hidden on this screen.
      this.mImgHelp.setVisibility(View.GONE);
      this.mTVTitle = ((TextView)findViewById(R.id.sdk7477_title_tv));
      this.mTVTitle.setText(getString(R.string.sdk7477_bind_phone));
      
      findViewById(R.id.sdk7477_pact_ll).setOnClickListener(this);
      this.pactCheckBox = ((CheckBox)findViewById(R.id.sdk7477_pact_cbox));
      // This listener enables or disables submit to follow the agreement checkbox.
      this.pactCheckBox.setOnCheckedChangeListener(this.checkListener);
      findViewById(R.id.sdk7477_loginbyphone_pact).setVisibility(View.GONE);
      

      this.editLayout = findViewById(R.id.sdk7477_bindphone_ll_edit);
      this.phoneEdit = ((EditText)findViewById(R.id.sdk7477_loginbyphone_acn));
      this.codeEdit = ((EditText)findViewById(R.id.sdk7477_loginbyphone_pwd));
      this.phoneEdit.setOnFocusChangeListener(this.focusListener);
      this.codeEdit.setOnFocusChangeListener(this.focusListener);
      
      this.sendSmsButton = ((Button)findViewById(R.id.sdk7477_loginbyphone_sms));
      this.sendSmsButton.setOnClickListener(this);
      
      this.clearAccountLayout = ((LinearLayout)findViewById(R.id.sdk7477_loginbyphone_deleteacn));
      this.clearAccountLayout.setOnClickListener(this);
      this.clearPasswordLayout = ((LinearLayout)findViewById(R.id.sdk7477_loginbyphone_deletepwd));
      this.clearPasswordLayout.setOnClickListener(this);
      
      this.submitButton = ((Button)findViewById(R.id.sdk7477_loginbyphone_btn_enter));
      this.submitButton.setOnClickListener(this);
      this.submitButton.setText(getString(R.string.sdk7477_submit));
      

      // Relies on initVariables having created the timer, which onCreateView guarantees by calling
      // it first.
      this.smsCountdown.bind(this.mContext, this.phoneEdit, this.codeEdit, this.sendSmsButton);
      

      this.fulfilledLayout = findViewById(R.id.sdk7477_bindphone_ll_fulfill);
      this.phoneText = ((TextView)findViewById(R.id.sdk7477_bindphone_tv_phone));
    }
    
    // Runs on every view creation, so the layout reflects the current user, including a bind
    // completed earlier.
    if (getUserInfo().isPhoneBound())
    {
      this.fulfilledLayout.setVisibility(View.VISIBLE);
      this.editLayout.setVisibility(View.GONE);
      // Show the bound number with its middle digits masked
      String phone = getUserInfo().getPhone();
      // Keeps the first three characters and everything from index 7 on, so 12345678901 becomes
      // 123****8901; the stored number must have at least seven characters.
      String maskedPhone = phone.substring(0, 3) + "****" + phone.substring(7, phone.length());
      this.phoneText.setText(maskedPhone);
    }
    else
    {
      this.editLayout.setVisibility(View.VISIBLE);
      this.fulfilledLayout.setVisibility(View.GONE);
    }
    return this.mContentView;
  }
  
  @Override
  public final void onPause()
  {
    super.onPause();
  }
  
  @Override
  public final void onDestroy()
  {
    // The timer is cancelled here rather than in onDestroyView, since the views and timer are kept
    // across view recreation.
    this.smsCountdown.cancel();
    super.onDestroy();
  }
  
  @Override
  public final void onDetach()
  {
    super.onDetach();
  }
  
  @Override
  public final boolean getBackPressed()
  {
    // Overrides the base default of true.
    return false;
  }
  
  @Override
  public final void onClick(View v)
  {
    // The base class first handles close and help; the checks below cover this screen's own
    // buttons.
    super.onClick(v);
    if (v == this.sendSmsButton)
    {
      String phone = this.phoneEdit.getText().toString();
      // Validation order is empty number, then any length other than 11; only then is the request
      // sent, and each failure shows its own tip toast.
      if (TextUtils.isEmpty(phone)) {
        showTipToast(getString(R.string.sdk7477_no_phone_num_warning));
      } else if (phone.length() != 11) {
        showTipToast(getString(R.string.sdk7477_phone_error));
      } else {
        // The countdown starts before the request is sent, and SendSmsCallback resets it if the
        // send fails.
        this.smsCountdown.startCountdown();
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        this.mHttpService.sendSMSCode(params).enqueue(new SendSmsCallback(this));
      }
    }
    else if (v == this.submitButton)
    {
      String phone = this.phoneEdit.getText().toString();
      String code = this.codeEdit.getText().toString();
      if (TextUtils.isEmpty(phone)) {
        showTipToast(getString(R.string.sdk7477_no_phone_num_warning));
      } else if (phone.length() != 11) {
        showTipToast(getString(R.string.sdk7477_phone_error));
      } else if (TextUtils.isEmpty(code)) {
        showTipToast(getString(R.string.sdk7477_no_ver_code_warning));
      } else {
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("code", code);
        // The phone is passed along so that, once the code checks out, the same number is bound.
        this.mHttpService.checkSMSCode(params).enqueue(new CheckSmsCallback(this, phone));
      }
    }
  }
}
