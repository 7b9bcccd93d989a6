/*
 * Handles a tap on a saved account in the drop-down popup. It copies that account's username and
 * stored pr_info value into the username and password boxes, locks both boxes, shows their clear
 * buttons and closes the popup.
 */
package com.obsalio.app.login;

import android.view.View;
import android.widget.AdapterView;

import com.obsalio.app.adapter.PopupAccountAdapter;
import com.obsalio.data.UserInfo;

final class AccountItemClickListener implements AdapterView.OnItemClickListener {
	
	final LoginFragment fragment;
	
	private final PopupAccountAdapter adapter;
	
	AccountItemClickListener(LoginFragment fragment, PopupAccountAdapter adapter) {
		this.fragment = fragment;
		this.adapter = adapter;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		UserInfo userInfo = adapter.getAccount(position);
		// The stored value also goes into encryptedPassword, so the next username login sends it
		// as is instead of encoding the box text again.
		fragment.encryptedPassword = userInfo.getPrInfo();
		fragment.unameAccountInput.setText(userInfo.getUsername());
		fragment.unamePasswordInput.setText(fragment.encryptedPassword);
		// 设置不可编辑用户名和密码
		fragment.unameAccountInput.setEnabled(false);
		fragment.unamePasswordInput.setEnabled(false);
		fragment.deleteUnameAccount.setVisibility(View.VISIBLE);
		fragment.deleteUnamePassword.setVisibility(View.VISIBLE);
		// Closing the popup runs PopupDismissListener, which unchecks the drop-down box and sets
		// fragment.accountPopup back to null.
		fragment.accountPopup.dismiss();
	}
	
}
