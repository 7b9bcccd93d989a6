/*
 * One checked-change listener is shared by three LoginFragment check boxes, which it tells apart
 * by identity. The eye box switches the password box between plain and masked text, the drop-down
 * box opens or closes a popup list of saved accounts under the username row, and the agreement box
 * enables or disables the phone login button. The popup is built fresh on each open and stored in
 * fragment.accountPopup. When it closes, PopupDismissListener unchecks the drop-down box and nulls
 * that field, so the next check builds a new one.
 */
package com.obsalio.app.login;

import android.graphics.drawable.ColorDrawable;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.obsalio.api.R;
import com.obsalio.app.adapter.PopupAccountAdapter;

final class LoginCheckedListener implements CompoundButton.OnCheckedChangeListener {
	
	final LoginFragment fragment;
	
	LoginCheckedListener(LoginFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		if (buttonView == fragment.showPasswordCheckBox) {
			if (isChecked) {// 点击显示密码
				fragment.unamePasswordInput
						.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
			} else {
				fragment.unamePasswordInput
						.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
			}
			// Puts the cursor back at the end of the text after the transformation changes.
			fragment.unamePasswordInput.setSelection(fragment.unamePasswordInput
					.length());
		}
		if (buttonView == fragment.dropDownCheckBox) {
			// A popup is built only when none exists and the box became checked; every other
			// change goes to the else branch, which dismisses the current popup.
			if (fragment.accountPopup == null && isChecked) {
				fragment.log.info("账号个数=="+fragment.accountList.size());
				//只显示3个账号
				if (fragment.accountList.size() > 3) {
					// Keeps the first three saved accounts. subList is a view on the old list and
					// the fragment field now points to it, so with 5 accounts this open and every
					// later one see only entries 0 to 2.
					fragment.accountList = fragment.accountList.subList(0, 3);
				}
				// 显示
				View contentView = LayoutInflater
						.from(fragment.mContext.getApplicationContext()).inflate(
								R.layout.sdk7477_popup_acns, null);
				ListView listView = (ListView) contentView
						.findViewById(R.id.sdk7477_acnspop_list);
				PopupAccountAdapter popupAccountAdapter = new PopupAccountAdapter(
						fragment.mContext, fragment.accountList);
				// The item listener gets the same adapter the list shows, so a tapped position
				// maps to the matching account.
				listView.setOnItemClickListener(new AccountItemClickListener(fragment,
						popupAccountAdapter));
				listView.setAdapter(popupAccountAdapter);
				
				// The popup takes the width of the username row so it lines up under that row when
				// shown as a drop-down.
				int dropdownWidth=fragment.unameAccountLayout.getWidth();
				fragment.accountPopup = new PopupWindow(contentView,
						dropdownWidth,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				fragment.accountPopup.setAnimationStyle(R.style.sdk7477_popupwindow_anim);
				fragment.accountPopup.setFocusable(true);
				// A background drawable is set so the focusable popup closes on a touch outside
				// it.
				fragment.accountPopup.setBackgroundDrawable(new ColorDrawable());
				fragment.accountPopup.setOnDismissListener(new PopupDismissListener(fragment));
				fragment.accountPopup.showAsDropDown(fragment.unameAccountLayout);
			} else {
				fragment.accountPopup.dismiss();
			}
		}
		
		//点击同意注册才能点击下一步
		if(buttonView==fragment.agreeCheckBox){
			// The phone login button follows the agreement box: it is enabled only while the box
			// is checked.
			if(isChecked){
				fragment.loginByPhoneButton.setEnabled(true);
			}else{
				fragment.loginByPhoneButton.setEnabled(false);
			}
		}
	}
	
}
