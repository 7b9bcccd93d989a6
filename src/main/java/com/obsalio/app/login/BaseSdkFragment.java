/*
 * Base fragment for the SDK's login screens. It ties each screen to its hosting BaseActivity,
 * takes the shared RetrofitUtils service in onCreate, and builds the view through the subclass
 * hooks initVariables and then initContentView. Loading and dialog overlays are child fragments
 * added with commits that tolerate state loss. The loading overlay is tracked in mLoadingPage and
 * guarded by LOCK, so only one is tracked at a time. Header clicks on close, back and help are
 * handled here, along with helpers for toasts, finishing the host activity with a result, HTTP
 * calls and swapping screens in the activity's container.
 */
package com.obsalio.app.login;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obsalio.analytics.Analytics;
import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
import com.obsalio.app.BaseActivity;
import com.obsalio.app.SDKActivity;
import com.obsalio.app.dialog.WaitingDialog;
import com.obsalio.data.UserInfo;
import com.obsalio.net.retrofit.HttpService;
import com.obsalio.net.retrofit.RetrofitUtils;
import com.obsalio.util.NetworkUtils;
import com.obsalio.util.ToastUtil;

import java.util.Map;

/**
 * Subclasses must supply initVariables and initContentView, and must assign mContentView so
 * findViewById works. Header images must be wired to this listener for onClick to react to them.
 */
public abstract class BaseSdkFragment
  extends Fragment
  implements View.OnClickListener, RetrofitUtils.RequestResultCallback
{
  protected BaseActivity mActivity;
  protected Button mBtnOperat;
  protected View mContentView;
  protected Context mContext;
  protected HttpService mHttpService;
  protected ImageView mImgBack;
  protected ImageView mImgClose;
  protected ImageView mImgHelp;
  protected ImageView mImgLogoC;
  protected ImageView mImgLogoL;
  /**
   * Monitor shared by showLoading and removeLoading, so that replacing and clearing mLoadingPage
   * happen as one step.
   */
  private final Object LOCK = new Object();
  /**
   * The loading overlay currently shown, or null; showLoading sets it and removeLoading clears it.
   */
  private LoginDialogFragment mLoadingPage;
  private RetrofitUtils mRetrofitUtil;
  protected TextView mTVBackL;
  protected TextView mTVBackR;
  protected TextView mTVLabel;
  protected TextView mTVTitle;
  
  @Override
  public void onAttach(Context context)
  {
    super.onAttach(context);
    // Because of this cast, the host activity must be a BaseActivity; any other host throws
    // ClassCastException on attach.
    this.mActivity = ((BaseActivity)context);
    this.mContext = context;
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Both fields come from the RetrofitUtils singleton, so every fragment shares one client, and
    // they are set before onCreateView runs.
    this.mRetrofitUtil = RetrofitUtils.getInstance();
    this.mHttpService = this.mRetrofitUtil.getHttpService();
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // initVariables runs first so that subclass state it creates, such as a timer, exists when
    // initContentView binds views to it.
    initVariables();
    return initContentView(inflater, container, savedInstanceState);
  }
  
  @Override
  public void onSaveInstanceState(Bundle outState)
  {
    super.onSaveInstanceState(outState);
  }
  
  @Override
  public void onResume()
  {
    super.onResume();
    Analytics.getInstance();
    getTitle();
  }
  
  @Override
  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
  }
  
  @Override
  public void onPause()
  {
    super.onPause();
    Analytics.getInstance();
    getTitle();
  }
  
  @Override
  public void onDestroyView()
  {
    super.onDestroyView();
  }
  
  @Override
  public void onDetach()
  {
    super.onDetach();
  }
  
  /**
   * Default answer for the host's back handling; subclasses may override it, as BindPhoneFragment
   * does by returning false.
   */
  public boolean getBackPressed()
  {
    return true;
  }
  
  @Override
  public void onClick(View v)
  {
    // Close and back both just finish the host activity; each check also requires the image field
    // to be non-null, so an unset header never matches.
    if ((this.mImgClose != null) && (v == this.mImgClose)) {
      finishActivity();
    } else if ((this.mImgBack != null) && (v == this.mImgBack)) {
      finishActivity();
    } else if ((this.mImgHelp != null) && (v == this.mImgHelp)) {
      // Help opens SDKActivity at its HELP position, with KEY_CANCELABLE set to false.
      Intent intent = new Intent(this.mContext, SDKActivity.class);
      intent.putExtra("KEY_CANCELABLE", false);
      intent.putExtra("KEY_POSITION", SDKActivity.HELP);
      this.mContext.startActivity(intent);
    }
  }
  
  protected abstract View initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
  
  protected abstract void initVariables();
  
  protected String getTitle()
  {
    // Reads the host activity's title, so onAttach must have run first.
    return this.mActivity.getTitle().toString();
  }
  
  protected void setTitle(@NonNull int resId)
  {
    // Resolves the string resource and sets it as the host activity's title.
    String title = getString(resId);
    this.mActivity.setTitle(title);
  }
  
  @ColorInt
  protected int getColor(@NonNull int resId)
  {
    // ContextCompat resolves the color on every API level, so this does not depend on
    // Context.getColor.
    return ContextCompat.getColor(this.mContext, resId);
  }
  
  public View findViewById(int id)
  {
    // Searches the fragment's own content view, not the activity, and returns null until a
    // subclass has set mContentView.
    return getContentView() != null ? getContentView().findViewById(id) : null;
  }
  
  protected View getContentView()
  {
    return this.mContentView;
  }
  
  protected final void showLoading(String message, DialogInterface.OnCancelListener cancelListener)
  {
    showLoading(message, cancelListener, true);
  }
  
  protected final void showLoading(String message, DialogInterface.OnCancelListener cancelListener, boolean cancelable)
  {
    // Without an activity there is no child fragment manager to show the overlay on, so the call
    // does nothing.
    if (getActivity() != null) {
      synchronized (this.LOCK)
      {
        // Any earlier overlay is removed first, inside the same lock, so repeated calls leave a
        // single loading dialog.
        removeLoading();
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // Every loading overlay uses the WaitingDialog class name as its tag.
        String tag = WaitingDialog.class.getName();
        WaitingDialog waitingDialog = new WaitingDialog(getActivity());
        waitingDialog.setMessage(message);
        waitingDialog.setOnCancelListener(cancelListener);
        waitingDialog.setCancelable(cancelable);
        this.mLoadingPage = new LoginDialogFragment();
        this.mLoadingPage.setDialog(waitingDialog);
        // Cancelability is set on both the dialog and its wrapper fragment so the two agree.
        this.mLoadingPage.setCancelable(cancelable);
        transaction.add(this.mLoadingPage, tag);
        // commitAllowingStateLoss lets the overlay appear even after the host has saved its state,
        // where a plain commit would throw.
        transaction.commitAllowingStateLoss();
      }
    }
  }
  
  public final void removeLoading()
  {
    // Does nothing when detached or when no overlay is tracked; any error from the transaction is
    // swallowed, so hiding a loader never throws to the caller.
    if (getActivity() != null) {
      synchronized (this.LOCK)
      {
        try
        {
          if (this.mLoadingPage != null)
          {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.remove(this.mLoadingPage);
            transaction.commitAllowingStateLoss();
            // Cleared after committing, so a second call finds nothing to remove.
            this.mLoadingPage = null;
          }
        }
        catch (Throwable ignored) {}
      }
    }
  }
  
  protected final LoginDialogFragment showDialogFragment(Dialog dialog, String tag)
  {
    return showDialogFragment(dialog, tag, null);
  }
  
  protected final LoginDialogFragment showDialogFragment(Dialog dialog, String tag, DialogInterface.OnCancelListener cancelListener)
  {
    // An existing fragment with this tag is removed in the same transaction that adds the new one,
    // so each tag holds at most one dialog fragment.
    Fragment oldFragment = getChildFragmentManager().findFragmentByTag(tag);
    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
    if (oldFragment != null) {
      transaction.remove(oldFragment);
    }
    LoginDialogFragment dialogFragment = new LoginDialogFragment();
    if (cancelListener != null) {
      dialogFragment.setOnCancelListener(cancelListener);
    }
    dialogFragment.setDialog(dialog);
    transaction.add(dialogFragment, tag);
    transaction.commitAllowingStateLoss();
    // The returned fragment lets the caller reach the dialog later.
    return dialogFragment;
  }
  
  public void showSuccessToast(String title, @StringRes int messageId)
  {
    // Resolves the message resource through mContext and delegates to the String form.
    showSuccessToast(title, this.mContext.getString(messageId));
  }
  
  public void showSuccessToast(String title, String message)
  {
    // Inflates the success layout with no parent and shows it as a centred short toast; an
    // activity must be attached.
    View view = getActivity().getLayoutInflater().inflate(R.layout.sdk7477_toast_success, null);
    TextView titleView = (TextView)view.findViewById(R.id.sdk7477_toast_success_title);
    titleView.setText(title);
    TextView messageView = (TextView)view.findViewById(R.id.sdk7477_toast_success_msg);
    messageView.setText(message);
    Toast toast = new Toast(this.mContext);
    toast.setGravity(Gravity.CENTER, 0, 0);
    toast.setDuration(Toast.LENGTH_SHORT);
    toast.setView(view);
    toast.show();
  }
  
  public void showTipToast(@StringRes int messageId)
  {
    showTipToast(this.mContext.getString(messageId));
  }
  
  public void showTipToast(String message)
  {
    View view = getActivity().getLayoutInflater().inflate(R.layout.sdk7477_toast_tip, null);
    TextView titleView = (TextView)view.findViewById(R.id.sdk7477_toast_tip_title);
    // The tip layout's title is always blanked, so only the message shows.
    titleView.setText("");
    TextView messageView = (TextView)view.findViewById(R.id.sdk7477_toast_tip_msg);
    messageView.setText(message);
    Toast toast = new Toast(this.mContext);
    toast.setGravity(Gravity.CENTER, 0, 0);
    toast.setDuration(Toast.LENGTH_LONG);
    toast.setView(view);
    // Shown through ToastUtil.showRepeatedly rather than toast.show(), with a long duration.
    ToastUtil.showRepeatedly(toast);
  }
  
  public final void finishActivity()
  {
    FragmentActivity activity = getActivity();
    // Both finish variants do nothing when the fragment is detached.
    if (activity != null) {
      activity.finish();
    }
  }
  
  public final void finishActivity(int resultCode)
  {
    FragmentActivity activity = getActivity();
    if (activity != null)
    {
      // The result code is set before finishing so the caller receives it.
      activity.setResult(resultCode);
      activity.finish();
    }
  }
  
  protected final void setResult(int resultCode, Intent data)
  {
    FragmentActivity activity = getActivity();
    if (activity != null) {
      activity.setResult(resultCode, data);
    }
  }
  
  public void sendNetwork(String url, String message, String... params)
  {
    // Only checks connectivity: when the network is unavailable it toasts the network-error
    // string; url, message and params are not used here.
    if (NetworkUtils.isNetworkUnavailable(this.mContext.getApplicationContext())) {
      ToastUtil.show(this.mContext, getString(R.string.sdk7477_network_exception));
    }
  }
  
  public void sendGET(String url, Map<String, String> params, RetrofitUtils.RequestResultCallback callback, String requestTag)
  {
    // Delegates to the shared RetrofitUtils; the callback gets requestTag back, which lets it tell
    // concurrent requests apart.
    this.mRetrofitUtil.executeGet(url, params, callback, requestTag);
  }
  
  public void sendPost(String url, Map<String, String> params, RetrofitUtils.RequestResultCallback callback, String requestTag)
  {
    this.mRetrofitUtil.executePost(url, params, callback, requestTag);
  }
  
  /**
   * Empty defaults for the callback interface this class implements, so subclasses override only
   * what they need.
   */
  @Override
  public void onRequestSuccess(String requestTag, Object result) {}
  
  @Override
  public void onRequestFail(String requestTag, Throwable t) {}
  
  public void hardwareAccelerate()
  {
    // The flag is applied only from Ice Cream Sandwich on; on older versions the call does
    // nothing.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    {
      getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    }
  }
  
  protected void replaceFragment(BaseSdkFragment fragment, String tag)
  {
    // Uses the activity's fragment manager rather than the child one, so the new screen replaces
    // the current one in sdk7477_fl_container with a fade.
    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
    FragmentTransaction transaction = fragmentManager.beginTransaction();
    transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
    if (fragmentManager.findFragmentByTag(tag) != null) {
      transaction.remove(fragment);
    }
    transaction.replace(R.id.sdk7477_fl_container, fragment, tag).commitAllowingStateLoss();
  }
  
  protected UserInfo getUserInfo()
  {
    // Both user lookups read static SDK7477 state, not fields of this fragment.
    return SDK7477.getUserInfo();
  }
  
  protected UserInfo getTourist()
  {
    return SDK7477.getTourist();
  }
}
