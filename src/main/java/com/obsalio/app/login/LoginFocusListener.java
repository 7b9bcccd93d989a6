/*
 * Focus listener shared by the four LoginFragment text boxes, which it tells apart by identity.
 * When a box gains focus, its clear button is shown only if the box holds text; the phone-number
 * box must also be enabled. When a box loses focus, its clear button is hidden. Focus on the
 * SMS-code box or the password box also empties fragment.encryptedPassword, so a later username
 * login encodes whatever is typed instead of reusing a stored value.
 */
package com.obsalio.app.login;

import android.text.TextUtils;
import android.view.View;

final class LoginFocusListener implements View.OnFocusChangeListener {
	
	final LoginFragment fragment;
	
	LoginFocusListener(LoginFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (v == fragment.phoneAccountInput) {
			// 成为焦点后显示删除键
			if (hasFocus) {
				String input = fragment.phoneAccountInput.getText()
						.toString();
				// 判断输入框是否有输入
				if (!TextUtils.isEmpty(input) && fragment.phoneAccountInput.isEnabled()) {
					// 如果有输入则提供删除按钮
					fragment.deletePhoneAccount.setVisibility(View.VISIBLE);
				} else {
					fragment.deletePhoneAccount.setVisibility(View.GONE);
				}
			} else {
				fragment.deletePhoneAccount.setVisibility(View.GONE);
			}
		}
		if (v == fragment.phoneCodeInput) {
			if (hasFocus) {
				// The phone login reads the code box directly, so emptying encryptedPassword here
				// only affects a later username login.
				fragment.encryptedPassword = "";
				String input = fragment.phoneCodeInput.getText()
						.toString();
				if (!TextUtils.isEmpty(input)) {
					fragment.deletePhoneCode.setVisibility(View.VISIBLE);
				} else {
					fragment.deletePhoneCode.setVisibility(View.GONE);
				}
			} else {
				fragment.deletePhoneCode.setVisibility(View.GONE);
			}
		}
		if (v == fragment.unameAccountInput) {
			if (hasFocus) {
				String input = fragment.unameAccountInput.getText()
						.toString();
				if (!TextUtils.isEmpty(input)) {
					fragment.deleteUnameAccount.setVisibility(View.VISIBLE);
				} else {
					fragment.deleteUnameAccount.setVisibility(View.GONE);
				}
			} else {
				fragment.deleteUnameAccount.setVisibility(View.GONE);
			}
		}
		if (v == fragment.unamePasswordInput) {
			if (hasFocus) {
				// Once this is empty, the next username login encodes the box text instead of
				// sending a saved pr_info value.
				fragment.encryptedPassword = "";
				String input = fragment.unamePasswordInput.getText()
						.toString();
				if (!TextUtils.isEmpty(input)) {
					fragment.deleteUnamePassword.setVisibility(View.VISIBLE);
				} else {
					fragment.deleteUnamePassword.setVisibility(View.GONE);
				}
			} else {
				fragment.deleteUnamePassword.setVisibility(View.GONE);
			}
		}

	}
	
}
