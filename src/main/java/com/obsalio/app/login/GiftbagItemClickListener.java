/*
 * Logs the name of the gift at the tapped row of GiftbagFragment's list, read through the
 * fragment's current adapter. Clicks from any other AdapterView are ignored.
 */
package com.obsalio.app.login;

import android.view.View;
import android.widget.AdapterView;

import com.obsalio.bean.GiftbagBean;

final class GiftbagItemClickListener implements AdapterView.OnItemClickListener {
	final GiftbagFragment fragment;

	GiftbagItemClickListener(GiftbagFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (parent == fragment.giftListView) {
            GiftbagBean bean = fragment.adapter.getGift(position);
            fragment.logger.info(bean.getName());
        }
	    
	}
}
