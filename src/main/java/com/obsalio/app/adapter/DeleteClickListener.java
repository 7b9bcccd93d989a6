/*
 * Deletes the account in the tapped row. It reads the position that PopupAccountAdapter.getView
 * stored as the delete view's tag, deletes that user from UserDao by uid, removes the user from
 * the adapter's list and refreshes the list.
 */
package com.obsalio.app.adapter;

import android.view.View;

import com.obsalio.data.UserInfo;
import com.obsalio.database.UserDao;

final class DeleteClickListener implements View.OnClickListener {
	final PopupAccountAdapter adapter;

	DeleteClickListener(PopupAccountAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag();
		UserInfo user = adapter.getAccount(position);
		UserDao.getInstance().deleteUser(user.getUid());
		adapter.accounts.remove(user);
		adapter.notifyDataSetChanged();
	}

}
