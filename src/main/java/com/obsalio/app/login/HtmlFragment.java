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
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obsalio.api.R;
import com.obsalio.util.Logger;

/**
 * <p>
 * 网页（用户协议、网页支付等），地址由 KEY_FMT_EXTRAS 传入
 * </p>
 */
public final class HtmlFragment extends BaseSdkFragment {
  private final Logger logger = Logger.getInstance();
  private WebView webView;
  private FrameLayout webContainer;
  private TextView backText;
  private TextView titleText;
  private String url = "";
  private boolean paused = false;

  @Override protected final void initVariables() {
    Bundle extras = getArguments();
    if (extras == null) {
      logger.error("getArguments() is null");
      finishActivity();
    } else {
      url = extras.getString("KEY_FMT_EXTRAS");
    }
  }

  @Override protected final View initContentView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    if (mContentView == null) {
      mContentView = inflater.inflate(R.layout.sdk7477_fmt_html, container, false);
      backText = (TextView) findViewById(R.id.sdk7477_actionbar_tv_back);
      backText.setOnClickListener(this);
      titleText = (TextView) findViewById(R.id.sdk7477_actionbar_tv_title);
      webContainer = (FrameLayout) findViewById(R.id.sdk7477_html_fl);
      webView = (WebView) findViewById(R.id.sdk7477_html_wv);
    }

    WebSettings webSettings = webView.getSettings();
    webSettings.setJavaScriptEnabled(true);
    webSettings.setDomStorageEnabled(true);
    webSettings.setUseWideViewPort(true);
    webSettings.setLoadWithOverviewMode(true);
    webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    webView.setWebViewClient(new HtmlWebViewClient());
    webView.setWebChromeClient(new HtmlChromeClient());

    if (TextUtils.isEmpty(url)) {
      logger.warn("url is empty");
    } else {
      logger.info("load url:" + url);
      webView.loadUrl(url);
    }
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

  @Override public final void onDestroy() {
    super.onDestroy();
    try {
      if (webView != null) {
        webView.setVisibility(View.GONE);
        webContainer.removeView(webView);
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
    super.onClick(v);
    if (v == backText && getBackPressed()) {
      finishActivity();
    }
  }

  /**
   * 网页可后退时先后退
   */
  @Override public final boolean getBackPressed() {
    if (webView != null && webView.canGoBack()) {
      webView.goBack();
      return false;
    }
    return true;
  }

  /**
   * 非 http 地址交给系统打开
   */
  private boolean handleUrl(String url) {
    if (url.startsWith("http:") || url.startsWith("https:")) {
      return false;
    }
    try {
      startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    } catch (ActivityNotFoundException e) {
      logger.warn("no activity for " + url);
    }
    return true;
  }

  private final class HtmlWebViewClient extends WebViewClient {
    @TargetApi(Build.VERSION_CODES.LOLLIPOP) @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
      return handleUrl(request.getUrl().toString());
    }

    @Override public final boolean shouldOverrideUrlLoading(WebView view, String url) {
      return handleUrl(url);
    }
  }

  private final class HtmlChromeClient extends WebChromeClient {
    @Override public final void onReceivedTitle(WebView view, String title) {
      titleText.setText(title);
      super.onReceivedTitle(view, title);
    }
  }
}
