/*
 * Handles the reply to a news-detail request started by NewsItemClickListener. On HTTP success
 * with ret 0 it puts the message content and title into the owning NewsFragment and switches that
 * screen from the list to the detail view. A nonzero ret logs the server message and a transport
 * failure logs the error text, so the list stays on screen; an unsuccessful HTTP response does
 * nothing.
 */
package com.obsalio.app.login;

import android.view.View;

import com.obsalio.bean.MessageBean;
import com.obsalio.bean.ObjectBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class NewsDetailCallback implements Callback<ObjectBean<MessageBean>> {

    final NewsFragment owner;

    NewsDetailCallback(NewsFragment newsFragment) {
        owner = newsFragment;
    }

    @Override
    public void onResponse(Call<ObjectBean<MessageBean>> call, Response<ObjectBean<MessageBean>> response) {
        if (response.isSuccessful()) {
            ObjectBean<MessageBean> bean = response.body();
            if (bean.getRet() == 0) {
                MessageBean mb = bean.data;
                // The content fills the detail text and the title fills the header label.
                owner.detailText.setText(mb.getContent());
                owner.mTVLabel.setText(mb.getTitle());
                // The header swaps the left logo for the centred logo and shows the back icon;
                // NewsFragment.showListView reverses these same view changes when back is clicked.
                owner.mImgLogoL.setVisibility(View.GONE);
                owner.mImgLogoC.setVisibility(View.VISIBLE);
                owner.mImgBack.setVisibility(View.VISIBLE);
                owner.newsLayout.setVisibility(View.GONE);
                owner.detailText.setVisibility(View.VISIBLE);
                owner.detailText.setVisibility(View.VISIBLE);
                owner.newsLayout.setVisibility(View.GONE);
            } else {
                owner.logger.warn(bean.getMsg());
            }
        }
    }

    @Override
    public void onFailure(Call<ObjectBean<MessageBean>> call, Throwable t) {
        owner.logger.error(t.getMessage());
    }
}
