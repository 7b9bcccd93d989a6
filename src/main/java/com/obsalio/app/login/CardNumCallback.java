/*
 * Handles the asynchronous reply to a gift card-number request started from GiftbagFragment's
 * detail view. It writes either the card number or the server's error message into the fragment's
 * detailCardId label.
 */
package com.obsalio.app.login;

import com.obsalio.api.R;
import com.obsalio.bean.GetCardBean;
import com.obsalio.bean.ObjectBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class CardNumCallback implements Callback<ObjectBean<GetCardBean>> {
	final GiftbagFragment fragment;

	CardNumCallback(GiftbagFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResponse(Call<ObjectBean<GetCardBean>> call, Response<ObjectBean<GetCardBean>> response) {
	    // HTTP responses outside the success range change nothing on screen. A body with a nonzero
	    // ret, or with null data, shows its message in red and logs it as a warning.
	    if (response.isSuccessful()) {
	        ObjectBean<GetCardBean> ob = response.body();
	        if (ob.getRet() == 0 && ob.data != null) {
	            fragment.detailCardId.setTextColor(fragment.getColor(R.color.sdk7477_edit_label));
	            fragment.detailCardId.setText(ob.data.getCardNum());
	        } else {
	            fragment.detailCardId.setTextColor(fragment.getColor(R.color.sdk7477_red));
	            fragment.detailCardId.setText(ob.getMsg());
	            fragment.logger.warn(ob.getMsg());
	        }
	    }
	}

	@Override
	public void onFailure(Call<ObjectBean<GetCardBean>> call, Throwable t) {
	    // A transport failure only logs; the label keeps whatever text onClick last set.
	    fragment.logger.error(t.getMessage());
	}
}
