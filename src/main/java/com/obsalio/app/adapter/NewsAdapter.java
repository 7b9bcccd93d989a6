/*
 * Binds message entries to list rows that show the title and a send date. The date text is the
 * formatted send time cut at its first space. The empty branch uses a fixed fallback string
 * instead.
 */
package com.obsalio.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsalio.api.R;
import com.obsalio.data.MessageInfo;
import com.obsalio.util.DateUtils;

import java.util.List;

public final class NewsAdapter extends BaseAdapter {
	private List<MessageInfo> newsList;
	private Context context;
	private LayoutInflater inflater;

	public NewsAdapter(Context context, List<MessageInfo> newsList) {
		this.newsList = newsList;
		this.context = context;
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return null == newsList ? 0 : newsList.size();
	}

	@Override
	public Object getItem(int position) {
		return getNews(position);
	}

	public MessageInfo getNews(int position) {
		return null == newsList ? null : newsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NewsViewHolder holder = null;
		if (null == convertView) {
			holder = new NewsViewHolder();
			convertView = inflater.inflate(R.layout.sdk7477_item_lv_news,
					parent, false);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.sdk7477_news_item_tv_name);
			holder.dateView = (TextView) convertView
					.findViewById(R.id.sdk7477_news_item_tv_date);
			holder.arrowView = (ImageView) convertView
					.findViewById(R.id.sdk7477_news_item_img_arrow);
			convertView.setTag(holder);
		} else {
			holder = (NewsViewHolder) convertView.getTag();
		}

		// Reads newsList directly, so getView assumes the list is non-null. That holds whenever
		// getCount has returned a positive count.
		MessageInfo msg = newsList.get(position);
		holder.nameView.setText(msg.getTitle());
		String sendTime = msg.getSendTime() + "";
		if (TextUtils.isEmpty(sendTime)) {
			sendTime = "1970.01.01";
		} else {
			// Keeps only the text before the first space of the DateUtils.formatDate result; if
			// the result has no space, the whole string is used.
			sendTime = DateUtils.formatDate(msg.getSendTime()).split(" ")[0];
		}
		holder.dateView.setText(sendTime);
		return convertView;
	}

	final static class NewsViewHolder {
		TextView nameView;
		TextView dateView;
		ImageView arrowView;
	}

}
