/*
 * Binds gift bag entries to list rows. Each row shows a logo loaded asynchronously by Universal
 * Image Loader, the name, the card number, the card type name, and a button whose label says
 * whether the gift has been received. Every row's button shares one click listener and carries its
 * GiftbagBean as its tag, so the listener can tell which gift was pressed. All image loads use one
 * set of display options: a default drawable while loading, for an empty URI and on failure, with
 * memory and disk caching. A static URL list shared by all adapters limits the fade-in to the
 * first completed load of each image.
 */
package com.obsalio.app.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.obsalio.api.R;
import com.obsalio.bean.GiftbagBean;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public final class GiftAdapter extends BaseAdapter {
	private List<GiftbagBean> gifts;
	private Context context;
	private LayoutInflater inflater;
	private View.OnClickListener clickListener;
	private ImageLoadingListener imageListener = new GiftImageListener();
	private DisplayImageOptions imageOptions;

	public GiftAdapter(Context context, List<GiftbagBean> gifts) {
		this.gifts = gifts;
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		// Built once per adapter and reused for every row, so each request uses the same
		// placeholders and the same caching.
		imageOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.sdk7477_image_default)
				.showImageForEmptyUri(R.drawable.sdk7477_image_default)
				.showImageOnFail(R.drawable.sdk7477_image_default)
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.build();
	}

	public void setClickListener(View.OnClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public int getCount() {
		return null == gifts ? 0 : gifts.size();
	}

	@Override
	public Object getItem(int position) {
		return getGift(position);
	}

	public GiftbagBean getGift(int position) {
		return null == gifts ? null : gifts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GiftViewHolder holder = null;
		if (null == convertView) {
			holder = new GiftViewHolder();
			convertView = inflater.inflate(R.layout.sdk7477_item_lv_giftbag,
					parent, false);
			holder.iconView = (ImageView) convertView
					.findViewById(R.id.sdk7477_gift_item_iv_icon);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.sdk7477_gift_item_tv_name);
			holder.cardNumView = (TextView) convertView
					.findViewById(R.id.sdk7477_gift_item_tv_cardnum);
			holder.timeView = (TextView) convertView
					.findViewById(R.id.sdk7477_gift_item_tv_time);
			holder.actionButton = (Button) convertView
					.findViewById(R.id.sdk7477_gift_item_btn_operat);
			convertView.setTag(holder);
		} else {
			holder = (GiftViewHolder) convertView.getTag();
		}

		GiftbagBean giftbag = gifts.get(position);
		ImageLoader.getInstance().displayImage(giftbag.getLogo(),
				holder.iconView, imageOptions, imageListener);
		holder.nameView.setText(giftbag.getName());
		holder.cardNumView.setText(giftbag.getCardNum());
		holder.timeView.setText(giftbag.getCardTypeName());
		if (giftbag.isReceived()) {
			holder.actionButton.setText(context
					.getString(R.string.sdk7477_already_receive));
		} else {
			holder.actionButton.setText(context
					.getString(R.string.sdk7477_click_receive));
		}
		// The listener and tag are set again on every bind, so a recycled button always refers to
		// the gift now shown in its row.
		holder.actionButton.setOnClickListener(clickListener);
		holder.actionButton.setTag(giftbag);

		return convertView;
	}

	private static final class GiftImageListener extends
			SimpleImageLoadingListener {
		/**
		 * Static and synchronized because image-load callbacks from every GiftAdapter write to it.
		 * Entries are only added, one for each distinct URI that completed with a bitmap.
		 */
		static final List<String> loadedUrls = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// A null bitmap skips both the animation and the record, so a later successful load of
			// the same URI still fades in.
			if (null != loadedImage) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !loadedUrls.contains(imageUri);
				if (firstDisplay) {
					// Fades the image in over 500 ms; later loads of a URI already in the list
					// appear without animation.
					FadeInBitmapDisplayer.animate(imageView, 500);
					loadedUrls.add(imageUri);
				}
			}
		}
	}

	final static class GiftViewHolder {
		ImageView iconView;
		TextView nameView;
		TextView cardNumView;
		TextView timeView;
		Button actionButton;
	}
}
