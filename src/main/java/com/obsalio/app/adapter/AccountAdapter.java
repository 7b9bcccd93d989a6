/*
 * Feeds a list widget with one row per saved account. Each row shows the username, with a tourist
 * marker where it applies, the uid, the last login time, and a checkbox that is ticked only on the
 * first row. The caller owns the account list; getView reads it on every bind, and clearLoginFlags
 * changes the UserInfo objects inside it. The selected position is kept apart from the ticked row
 * and is read back only through getSelectedAccount. Call setDeleteListener before any row is
 * inflated.
 */
package com.obsalio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsalio.api.R;
import com.obsalio.data.UserInfo;
import com.obsalio.util.DateUtils;

import java.util.List;

public final class AccountAdapter extends BaseAdapter {
	private List<UserInfo> accounts;
	private Context context;
	private LayoutInflater inflater;
	/** 当前选中账户的位置 */
	private int selectedPosition;

	/**
	 * Attached to a row's delete area only when that row view is first created, so recycled rows
	 * keep the listener they got at that time.
	 */
	private View.OnClickListener deleteListener;

	public AccountAdapter(Context context, List<UserInfo> accounts) {
		super();
		this.context = context;
		this.accounts = accounts;
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return null != accounts ? accounts.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return getAccount(position);
	}

	public UserInfo getAccount(int position) {
		return null != accounts ? accounts.get(position) : null;
	}

	public List<UserInfo> getAccounts() {
		return accounts;
	}

	/**
	 * Sets the verified flag to false on every account in place. Unlike getCount, this expects the
	 * list to be non-null.
	 */
	public void clearLoginFlags() {
		for (int i = 0; i < accounts.size(); i++) {
			accounts.get(i).setVerified(false);
		}
	}

	/**
	 * Indexes the list directly with selectedPosition, which starts at 0, so the list must be
	 * non-null and must contain that index.
	 */
	public UserInfo getSelectedAccount() {
		return accounts.get(selectedPosition);
	}

	/**
	 * @return the selectedPosition
	 */
	public int getSelectedPosition() {
		return selectedPosition;
	}

	/**
	 * @param selectedPosition
	 *            the selectedPosition to set
	 */
	public void setSelectedPosition(int selectedPosition) {
		this.selectedPosition = selectedPosition;
	}

	public void setDeleteListener(View.OnClickListener deleteListener) {
		this.deleteListener = deleteListener;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AccountViewHolder holder = null;
		if (null == convertView) {
			holder = new AccountViewHolder();
			convertView = inflater
					.inflate(R.layout.sdk7477_item_lv_acns, parent, false);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.sdk7477_switchacn_item_tv_username);
			holder.midView = (TextView) convertView
					.findViewById(R.id.sdk7477_switchacn_item_tv_mid);
			holder.loginCheck = (CheckBox) convertView
					.findViewById(R.id.sdk7477_switchacn_item_islogin);
			holder.dateView = (TextView) convertView
					.findViewById(R.id.sdk7477_switchacn_item_tv_date);
			holder.deleteView = (LinearLayout) convertView
					.findViewById(R.id.sdk7477_switchacn_item_delete);
			holder.deleteView.setOnClickListener(deleteListener);
			convertView.setTag(holder);
		} else {
			holder = (AccountViewHolder) convertView.getTag();
		}

		UserInfo user = getAccount(position);
		// A tourist account gets the localized tourist label appended in parentheses; any other
		// account shows only its username.
		StringBuffer accountInfo = new StringBuffer(user.getUsername());
		if (user.isTourist()) {
			accountInfo.append("("
					+ context.getString(R.string.sdk7477_tourist_account) + ")");
		}
		holder.nameView.setText(accountInfo.toString());
		holder.midView.setText("(" + user.getUid() + ")");

		// lastLoginTime must be a decimal long string, because Long.parseLong throws
		// NumberFormatException otherwise.
		holder.dateView.setText(DateUtils.formatDate(Long.parseLong(user
				.getLastLoginTime())));
		// Ticks row 0 whatever selectedPosition holds.
		holder.loginCheck.setChecked(0 == position);
		return convertView;
	}

	final class AccountViewHolder {
		LinearLayout deleteView;
		TextView nameView;
		TextView midView;
		CheckBox loginCheck;
		TextView dateView;
	}

}
