/*
 * Turns a tap on a news row into a signed detail request for that row's message, with
 * NewsDetailCallback handling the reply. It reads the message from the fragment's adapter by
 * position, so it relies on NewsListCallback having set newsAdapter before the row was shown.
 */
package com.obsalio.app.login;

import android.view.View;
import android.widget.AdapterView;

import com.obsalio.api.SDK7477;
import com.obsalio.bean.MessageBean;
import com.obsalio.bean.ObjectBean;
import com.obsalio.data.MessageInfo;
import com.obsalio.util.Util;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

final class NewsItemClickListener implements AdapterView.OnItemClickListener {

    final NewsFragment owner;

    NewsItemClickListener(NewsFragment newsFragment) {
        owner = newsFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        MessageInfo info = owner.newsAdapter.getNews(position);
        Map<String, String> map = new HashMap<>();
        map.put("appid", SDK7477.getInstance().getAppId(owner.mContext));
        map.put("uid", owner.getUserInfo().getUid());
        map.put("id", info.getId());
        // Style 1 is sent as a fixed value; the id comes from the tapped message.
        map.put("style", "1");
        map.put("ts", String.valueOf(System.currentTimeMillis()));
        // The sign is computed from the map as filled so far, so it must remain the last entry
        // added.
        map.put("sign", Util.getSign(map, SDK7477.getInstance().getAppKey(owner.mContext)));
        Call<ObjectBean<MessageBean>> call = owner.mHttpService.getNewsDetail(map);
        call.enqueue(new NewsDetailCallback(owner));
    }
}
