package com.obsalio.app.login;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obsalio.analytics.Analytics;
import com.obsalio.api.CallbackStatus;
import com.obsalio.api.PayResult;
import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
import com.obsalio.config.ServerConfig;
import com.obsalio.data.OrderInfo;
import com.obsalio.net.UrlQueryBuilder;
import com.obsalio.util.Logger;
import com.obsalio.util.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * 网页收银台支付（支付状态为2时）
 * </p>
 */
public final class PayH5Fragment extends BaseSdkFragment {
  private final Logger logger = Logger.getInstance();
  private WebView webView;
  private String url = "";
  private LinearLayout payContainer;
  private OrderInfo orderInfo;
  private boolean paused = false;
  private boolean paySuccess = false;
  private boolean resultSent = false;

  @Override protected final void initVariables() {
    Bundle extras = getArguments();
    if (extras == null) {
      logger.error("getArguments() is null");
      finishActivity();
      return;
    }
    orderInfo = extras.getParcelable("KEY_FMT_EXTRAS");
    if (orderInfo == null) {
      logger.error("getArguments() value is null");
      finishActivity();
      return;
    }
    // 收银台地址
    Map<String, String> map = new HashMap<>();
    map.put("appid", SDK7477.getInstance().getAppId(mContext));
    map.put("uid", getUserInfo().getUid());
    map.put("username", getUserInfo().getUsername());
    map.put("paymoney", orderInfo.getAmount() + "");
    map.put("serverid", orderInfo.getOrderId());
    map.put("out_orderid", orderInfo.getProductId());
    map.put("goodsname", Util.urlEncode(orderInfo.getSubject()));
    map.put("param", Util.urlEncode(orderInfo.getRemark()));
    map.put("ts", String.valueOf(System.currentTimeMillis()));
    String[] keys = {"appid", "out_orderid", "paymoney", "uid", "username", "serverid", "ts"};
    map.put("sign", Util.getSign(map, SDK7477.getInstance().getAppKey(mContext), keys));
    url = ServerConfig.getInstance().payIndexUrl + UrlQueryBuilder.buildQuery(map);
  }

  @Override protected final View initContentView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    if (mContentView == null) {
      mContentView = inflater.inflate(R.layout.sdk7477_fmt_payh5, container, false);
      mImgLogoL = (ImageView) findViewById(R.id.sdk7477_header_logo_l);
      mImgLogoL.setVisibility(View.VISIBLE);
      mImgClose = (ImageView) findViewById(R.id.sdk7477_header_close);
      mImgClose.setOnClickListener(this);
      mImgClose.setVisibility(View.VISIBLE);
      mImgHelp = (ImageView) findViewById(R.id.sdk7477_header_help);
      mImgHelp.setOnClickListener(this);
      mImgHelp.setVisibility(View.GONE);

      payContainer = (LinearLayout) findViewById(R.id.sdk7477_h5pay_linear);
      webView = (WebView) findViewById(R.id.sdk7477_h5pay_wv);
    }

    hardwareAccelerate();

    webView.setVerticalScrollBarEnabled(false);
    webView.setHorizontalScrollBarEnabled(false);
    webView.requestFocus();

    WebSettings webSettings = webView.getSettings();
    webSettings.setJavaScriptEnabled(true);
    webSettings.setSaveFormData(true);
    webSettings.setSupportZoom(false);
    webSettings.setDomStorageEnabled(true);
    webSettings.setUseWideViewPort(true);
    webSettings.setLoadWithOverviewMode(true);
    webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

    webView.setWebViewClient(new PayWebViewClient());
    logger.info("pay url:" + url);
    webView.loadUrl(url);
    webView.setVisibility(View.VISIBLE);

    return mContentView;
  }

  @Override public final void onResume() {
    super.onResume();
    if (webView != null && paused) {
      webView.onResume();
      paused = false;
    }
  }

  @Override public final void onPause() {
    super.onPause();
    if (webView != null) {
      webView.onPause();
      paused = true;
    }
  }

  /**
   * 处理支付结果回调
   */
  @Override public final void onActivityResult(int requestCode, int resultCode, Intent extras) {
    logger.info("onActivityResult");
    if (extras != null) {
      String mCode = extras.getExtras().getString("resultCode");
      paySuccess = !TextUtils.isEmpty(mCode) && mCode.equalsIgnoreCase("success");
      sendResult();
      finishActivity();
      super.onActivityResult(requestCode, resultCode, extras);
    }
  }

  @Override public final void onDestroy() {
    super.onDestroy();
    try {
      if (webView != null) {
        webView.setVisibility(View.GONE);
        payContainer.removeView(webView);
        webView.removeAllViews();
        webView.destroy();
        webView = null;
        paused = false;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override public final void onClick(View v) {
    if (v == mImgClose) {
      sendResult();
    }
    super.onClick(v);
  }

  @Override public final boolean getBackPressed() {
    sendResult();
    return super.getBackPressed();
  }

  /**
   * 关闭收银台时把支付结果交给游戏（只交一次）
   */
  private void sendResult() {
    if (resultSent || orderInfo == null) {
      return;
    }
    resultSent = true;
    PayResult payResult = new PayResult();
    payResult.setOrderId(orderInfo.getProductId());
    payResult.setGoodsName(orderInfo.getSubject());
    payResult.setMoney(orderInfo.getAmount());
    if (paySuccess) {
      payResult.setMsg(getString(R.string.sdk7477_pay_success));
      SDK7477.mPayResultListener.callback(CallbackStatus.SUCCESS, payResult);
    } else {
      payResult.setMsg(getString(R.string.sdk7477_pay_cancel));
      SDK7477.mPayResultListener.callback(CallbackStatus.CANCEL, payResult);
    }
  }

  /**
   * Web页面支付跳转
   */
  private boolean handleUrl(String url) {
    boolean bool = false;
    if (url.contains("pay_success")) {
      paySuccess = true;
      try {
        Analytics.getInstance().trackPayment(getUserInfo().getUid(), orderInfo.getAmount(), orderInfo.getSubject());
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    if (!(url.startsWith("http:") || url.startsWith("https:"))) {
      bool = true;

      try {
        final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(intent);
      } catch (ActivityNotFoundException e) {
        e.printStackTrace();
        // 没有安装相应的客户端软件，导致找不到activity
        if (url.startsWith("alipays:")) {
          showTipToast(getString(R.string.sdk7477_please_install_alipay_client));
        } else if (url.startsWith("weixin:")) {
          showTipToast(getString(R.string.sdk7477_please_install_wechat_client));
        } else if (url.startsWith("qq:")) {
          showTipToast(getString(R.string.sdk7477_please_install_qq_client));
        }
      }
    }
    return bool;
  }

  private final class PayWebViewClient extends WebViewClient {
    @TargetApi(Build.VERSION_CODES.LOLLIPOP) @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
      return handleUrl(request.getUrl().toString());
    }

    @Override public final boolean shouldOverrideUrlLoading(WebView view, String url) {
      return handleUrl(url);
    }
  }
}
