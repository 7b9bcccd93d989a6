/*
 * Handles the news-list reply. On HTTP success with ret 0 it wraps each MessageBean in a
 * MessageInfo, keeping their order, and installs a new NewsAdapter on the fragment's list,
 * replacing any earlier one. Other ret values log the server message and transport failures log
 * the error text; an unsuccessful HTTP response does nothing.
 */
package com.obsalio.app.login;

import com.obsalio.app.adapter.NewsAdapter;
import com.obsalio.bean.MessageBean;
import com.obsalio.bean.MsgListBean;
import com.obsalio.bean.ObjectBean;
import com.obsalio.data.MessageInfo;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

final class NewsListCallback implements Callback<ObjectBean<MsgListBean>> {

    final NewsFragment owner;

    NewsListCallback(NewsFragment newsFragment) {
        owner = newsFragment;
    }

    @Override
    public void onResponse(Call<ObjectBean<MsgListBean>> call, Response<ObjectBean<MsgListBean>> response) {
        if (response.isSuccessful()) {
            ObjectBean<MsgListBean> bean = response.body();
            if (bean.getRet() == 0) {
                ArrayList<MessageInfo> list = new ArrayList<>();
                List<MessageBean> msgList = bean.data.getList();
                for (MessageBean mb : msgList) {
                    MessageInfo info = new MessageInfo(mb);
                    list.add(info);
                }
                // The adapter is stored on the fragment as well as set on the ListView, because
                // NewsItemClickListener looks rows up through owner.newsAdapter; an empty list
                // yields an empty adapter.
                owner.newsAdapter = new NewsAdapter(owner.mContext, list);
                owner.newsList.setAdapter(owner.newsAdapter);
            } else {
                owner.logger.warn(bean.getMsg());
            }
        }
    }

    @Override
    public void onFailure(Call<ObjectBean<MsgListBean>> call, Throwable t) {
        owner.logger.error(t.getMessage());
    }
}
