package com.obsalio.widget;

import android.view.View;

import com.obsalio.bean.MessageBean;
import com.obsalio.bean.MsgListBean;
import com.obsalio.bean.ObjectBean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 有未读消息时在资讯按钮上显示红点
 */
final class NewsCallback implements Callback<ObjectBean<MsgListBean>> {

    final FloatView owner;

    NewsCallback(FloatView owner) {
        this.owner = owner;
    }

    @Override
    public final void onResponse(Call<ObjectBean<MsgListBean>> call, Response<ObjectBean<MsgListBean>> response) {
        ObjectBean<MsgListBean> bean = response.body();
        if (!response.isSuccessful() || bean == null || bean.getRet() != 0 || bean.data == null) {
            return;
        }
        boolean unread = false;
        for (MessageBean message : bean.data.getList()) {
            unread |= message.getHasRead() == 0;
        }
        owner.mImgNews.setVisibility(unread ? View.VISIBLE : View.GONE);
    }

    @Override
    public final void onFailure(Call<ObjectBean<MsgListBean>> call, Throwable t) {
        owner.mLog.error(t.getMessage());
    }
}
