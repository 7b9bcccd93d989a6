/*
 * Shows a web payment page inside a WebView. initVariables reads the page URL, Referer and order
 * info from the fragment arguments, and initContentView relies on those values when it loads the
 * page. Navigation goes through handleUrl, which hands non-http links to an external app.
 * onActivityResult then forwards that app's result to the SDK pay result listener as SUCCESS or
 * FAIL. The WebView follows the fragment's pause and resume and is torn down in onDestroy.
 */
package com.obsalio.app.login;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obsalio.analytics.Analytics;
import com.obsalio.api.CallbackStatus;
import com.obsalio.api.PayResult;
import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
import com.obsalio.data.OrderInfo;
import com.obsalio.util.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * 微信H5支付
 * </p>
 */
public final class H5PayFragment extends BaseSdkFragment {
  private final Logger logger = Logger.getInstance();
  private WebView webView;
  private String url = "";
  private String referer;
  private LinearLayout payContainer;
  private OrderInfo orderInfo;
  /**
   * True between onPause and the next onResume, so onResume resumes the WebView only after a
   * matching pause; cleared when the WebView is destroyed.
   */
  private boolean paused = false;

  public H5PayFragment() {
  }

  @Override public final void onAttach(Context context) {
    super.onAttach(context);
  }

  @Override protected final void initVariables() {
    Bundle extras = getArguments();
    // Without arguments, nothing is read and finishActivity is called instead.
    if (extras == null) {
      logger.error("getArguments() is null");
      finishActivity();
    } else {
      url = extras.getString("P_URL");
      referer = extras.getString("P_REFERER");
      orderInfo = extras.getParcelable("KEY_FMT_EXTRAS");
    }
  }

  @Override protected final View initContentView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    // Views are inflated and looked up only on the first call; the WebView setup and page load
    // below run on every call.
    if (mContentView == null) {
      mContentView = inflater.inflate(R.layout.sdk7477_fmt_payh5wechat, container, false);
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

    // Color 0 plus a zero-alpha background makes the WebView transparent.
    webView.setBackgroundColor(0);
    webView.getBackground().setAlpha(0);
    // The touch listener consumes move events, so the page cannot be scrolled by dragging; the
    // scrollbars are hidden to match.
    webView.setOnTouchListener(new ScrollBlockTouchListener(this));
    webView.setVerticalScrollBarEnabled(false);
    webView.setHorizontalScrollBarEnabled(false);
    webView.setScrollContainer(false);
    webView.requestFocus();
    webView.addJavascriptInterface(new JsBridge(), "injs");

    WebSettings webSettings = webView.getSettings();
    webSettings.setJavaScriptEnabled(true);
    webSettings.setAllowFileAccess(true);
    webSettings.setSaveFormData(true);
    webSettings.setSupportZoom(false);
    webSettings.setPluginState(WebSettings.PluginState.ON);
    webSettings.setAllowFileAccess(true);
    webSettings.setDomStorageEnabled(true);
    webSettings.setUseWideViewPort(true);
    webSettings.setLoadWithOverviewMode(true);
    webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
    webSettings.setTextSize(WebSettings.TextSize.NORMAL);
    webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

    Map<String, String> extraHeaders = new HashMap<String, String>();
    // The Referer applies to this initial request only; later navigations inside the page do not
    // carry this map.
    extraHeaders.put("Referer", referer);
    webView.loadUrl(url, extraHeaders);
    webView.setWebViewClient(new PayWebViewClient());
    webView.setWebChromeClient(new PayChromeClient());
    webView.setVisibility(View.VISIBLE);

    return mContentView;
  }

  @Override public final void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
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
   *
   * @param requestCode request code
   * @param resultCode result code
   * @param extras 支付结果
   */
  @Override public final void onActivityResult(int requestCode, int resultCode, Intent extras) {
    logger.info("onActivityResult");
    // A null result intent reports nothing to the pay listener and skips the super call.
    if (extras != null) {
      String mCode = extras.getStringExtra("resultCode");
      // Only a resultCode of "success", in any letter case, counts as paid; a missing, empty or
      // other value is reported as FAIL.
      if (!TextUtils.isEmpty(mCode) && mCode.equalsIgnoreCase("success")) {
        PayResult payResult = new PayResult("");
        payResult.setMsg("支付成功");
        SDK7477.mPayResultListener.callback(CallbackStatus.SUCCESS, payResult);
      } else {
        PayResult payResult = new PayResult("");
        payResult.setMsg("未支付");
        SDK7477.mPayResultListener.callback(CallbackStatus.FAIL, payResult);
      }
      super.onActivityResult(requestCode, resultCode, extras);
    }
  }

  @Override public final void onDestroy() {
    super.onDestroy();
    try {
      // Removes the WebView from its container and clears its children before destroying it.
      // Nulling the field makes onPause and onResume skip it afterward. Any exception here is
      // printed and swallowed.
      if (webView != null) {
        webView.getSettings().setBuiltInZoomControls(true);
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

  @Override public final void onDetach() {
    super.onDetach();
  }

  @Override public final void onClick(View v) {
    super.onClick(v);
  }

  @Override public final boolean getBackPressed() {
    return super.getBackPressed();
  }

  /**
   * Web页面支付跳转
   */
  private boolean handleUrl(String url) {
    // Returns true only for non-http(s) URLs, telling the WebView not to load them itself; http
    // and https pages keep loading in the view.
    boolean bool = false;
    // A URL containing pay_success sends a payment event with the user's uid and the order amount
    // and subject. Any exception from this is printed and does not stop navigation.
    if (url.contains("pay_success")) {
      try {
        Analytics.getInstance().trackPayment(getUserInfo().getUid(), orderInfo.getAmount(), orderInfo.getSubject());
      } catch (Exception e) {
        e.printStackTrace();
      }
    }
    // Other schemes, for example weixin: or alipays:, are opened through an ACTION_VIEW intent so
    // an installed app can take over.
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
        mActivity.finish();
      }
    }
    return bool;
  }

  private final class PayWebViewClient extends WebViewClient {
    /**
     * Both overloads forward to handleUrl, so newer and older WebView versions take the same path.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP) @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
      return handleUrl(request.getUrl().toString());
    }

    @Override public final boolean shouldOverrideUrlLoading(WebView view, String url) {
      return handleUrl(url);
    }

    @Override public final void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);
    }

    @Override public final void onPageStarted(WebView view, String url, Bitmap favicon) {
      super.onPageStarted(view, url, favicon);
    }
  }

  final class JsBridge {
  }

  private final class PayChromeClient extends WebChromeClient {
    @Override
    public final boolean onJsAlert(WebView view, String url, String message, JsResult result) {
      return super.onJsAlert(view, url, message, result);
    }

    @Override
    public final boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
      return super.onJsConfirm(view, url, message, result);
    }

    /**
     * Scales page progress of 0 to 100 into the window progress range of 0 to 10000; for example,
     * 45 becomes 4500.
     */
    @Override public final void onProgressChanged(WebView view, int newProgress) {
      if (getActivity() != null) {
        getActivity().getWindow().setFeatureInt(Window.FEATURE_PROGRESS, newProgress * 100);
      }
      super.onProgressChanged(view, newProgress);
    }

    @Override public final void onReceivedTitle(WebView view, String title) {
      getActivity().setTitle(title);
      super.onReceivedTitle(view, title);
    }
  }
}
