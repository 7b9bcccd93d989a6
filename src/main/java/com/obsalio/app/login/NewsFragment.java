/*
 * Shows a news centre with two states in one layout: a list of messages and the detail text of one
 * message. Each time initContentView runs, it resets to the list state and sends a signed
 * news-list request; NewsListCallback builds the adapter from the reply. Row clicks go through
 * NewsItemClickListener, whose detail reply switches to the detail state, and the back icon
 * returns to the list. The logger, views and adapter are package-visible so the helper classes can
 * reach them.
 */
package com.obsalio.app.login;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
import com.obsalio.app.adapter.NewsAdapter;
import com.obsalio.bean.MsgListBean;
import com.obsalio.bean.ObjectBean;
import com.obsalio.util.Logger;
import com.obsalio.util.Util;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;

public final class NewsFragment extends BaseSdkFragment {

    final Logger logger = Logger.getInstance();

    ListView newsList;
    /**
     * Stays null until NewsListCallback stores the adapter from a successful reply;
     * NewsItemClickListener reads rows from it by position.
     */
    NewsAdapter newsAdapter;
    View newsLayout;
    TextView detailText;

    /**
     * Of these codes, only 1000 is acted on by NewsHandlerCallback.
     */
    private final int msgFinish = 1000;
    private final int msgPaySuccess = 1001;
    private final int msgPayCancel = 1002;

    /**
     * Built from a callback alone, so it binds to the looper of the thread that constructs the
     * fragment.
     */
    @SuppressWarnings("HandlerLeak")
    private Handler handler = new Handler(new NewsHandlerCallback(this));

    private AdapterView.OnItemClickListener itemClickListener = new NewsItemClickListener(this);

    @Override
    protected void initVariables() {
    }

    @Override
    protected View initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are looked up only once, but the request below runs on every call, so each new
        // content view fetches the list again.
        if (mContentView == null) {
            mContentView = inflater.inflate(
                    R.layout.sdk7477_fmt_news, container, false);
            mImgLogoC = (ImageView) findViewById(R.id.sdk7477_header_logo_c);
            mImgLogoL = (ImageView) findViewById(R.id.sdk7477_header_logo_l);
            mTVLabel = (TextView) findViewById(R.id.sdk7477_header_label);
            mTVLabel.setVisibility(View.GONE);
            mImgClose = (ImageView) findViewById(R.id.sdk7477_header_close);
            mImgClose.setOnClickListener(this);
            mImgClose.setVisibility(View.VISIBLE);
            mImgBack = (ImageView) findViewById(R.id.sdk7477_header_back);
            mImgBack.setOnClickListener(this);
            mTVTitle = (TextView) findViewById(R.id.sdk7477_title_tv);
            mTVTitle.setText(getString(R.string.sdk7477_newscenter));
            newsLayout = findViewById(R.id.sdk7477_news_ll_news);
            newsList = (ListView) findViewById(R.id.sdk7477_news_lv);
            newsList.setOnItemClickListener(itemClickListener);
            detailText = (TextView) findViewById(R.id.sdk7477_news_tv_detail);
        }
        // Resets to the list state before the request, so a view that was showing a detail comes
        // back as the list.
        showListView();
        Map<String, String> map = new HashMap<>();
        map.put("appid", SDK7477.getInstance().getAppId(mContext));
        map.put("uid", getUserInfo().getUid());
        // Type 12 and getall 1 are sent as fixed values; ts is the current time in milliseconds.
        map.put("type", "12");
        map.put("getall", "1");
        map.put("ts", String.valueOf(System.currentTimeMillis()));
        // The sign is computed from the map as filled so far, so it is added last and any new
        // parameter must be put before it.
        map.put("sign", Util.getSign(map, SDK7477.getInstance().getAppKey(mContext)));
        Call<ObjectBean<MsgListBean>> call = mHttpService.getNews(map);
        call.enqueue(new NewsListCallback(this));
        return mContentView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public boolean getBackPressed() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // The back icon is handled here without calling super, so it only switches back to the
        // list; every other click goes to the base class.
        if (v == mImgBack) {
            showListView();
        } else {
            super.onClick(v);
        }
    }

    /**
     * Undoes the detail-state changes made in NewsDetailCallback and returns to the list.
     */
    private void showListView() {
        mImgLogoL.setVisibility(View.VISIBLE);
        mImgLogoC.setVisibility(View.GONE);
        mImgBack.setVisibility(View.GONE);
        newsLayout.setVisibility(View.VISIBLE);
        detailText.setVisibility(View.GONE);
    }
}
