/*
 * Feeds a dropdown-style account list in which each row shows a username and a delete area. One
 * DeleteClickListener, created together with the adapter, serves every row. It finds the row
 * through the position stored as the delete view's tag, edits the package-private accounts list
 * directly and then notifies the adapter. The list is shared with that listener and with the
 * caller that passed it in.
 */
package com.obsalio.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obsalio.api.R;
import com.obsalio.data.UserInfo;

import java.util.List;

public final class PopupAccountAdapter extends BaseAdapter {
	/**
	 * Package-private so that DeleteClickListener can remove entries from it.
	 */
	List<UserInfo> accounts;
	private Context context;
	private LayoutInflater inflater;
	private View.OnClickListener deleteListener = new DeleteClickListener(this);

	public PopupAccountAdapter(Context context, List<UserInfo> accounts) {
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

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PopupAccountViewHolder holder = null;
		if (null == convertView) {
			holder = new PopupAccountViewHolder();
			convertView = inflater.inflate(R.layout.sdk7477_item_lv_acnspop,
					parent, false);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.sdk7477_itemacns_tv_acn);
			holder.deleteView = (LinearLayout) convertView
					.findViewById(R.id.sdk7477_itemacns_ll_delete);
			// Attached once per new row; one listener is enough because the position tag is set
			// again on every bind.
			holder.deleteView.setOnClickListener(deleteListener);
			convertView.setTag(holder);
		} else {
			holder = (PopupAccountViewHolder) convertView.getTag();
		}
		// 复用的行也要更新删除按钮对应的位置
		holder.deleteView.setTag(position);
		
		UserInfo user = getAccount(position);
		holder.nameView.setText(user.getUsername());
		return convertView;
	}

	final class PopupAccountViewHolder {
		TextView nameView;// 名字
		LinearLayout deleteView;
	}
}
