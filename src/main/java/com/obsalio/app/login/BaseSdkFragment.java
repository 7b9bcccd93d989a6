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
  private final Object LOCK = new Object();
  private LoginDialogFragment mLoadingPage;
  private RetrofitUtils mRetrofitUtil;
  protected TextView mTVBackL;
  protected TextView mTVBackR;
  protected TextView mTVLabel;
  protected TextView mTVTitle;
  
  @Override
  public void onAttach(Context paramContext)
  {
    super.onAttach(paramContext);
    this.mActivity = ((BaseActivity)paramContext);
    this.mContext = paramContext;
  }
  
  @Override
  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    this.mRetrofitUtil = RetrofitUtils.getInstance();
    this.mHttpService = this.mRetrofitUtil.getHttpServer();
  }
  
  @Override
  public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle)
  {
    initVariables();
    return initContentView(paramLayoutInflater, paramViewGroup, paramBundle);
  }
  
  @Override
  public void onSaveInstanceState(Bundle paramBundle)
  {
    super.onSaveInstanceState(paramBundle);
  }
  
  @Override
  public void onResume()
  {
    super.onResume();
    Analytics.getInstance();
    getTitle();
  }
  
  @Override
  public void onActivityCreated(Bundle paramBundle)
  {
    super.onActivityCreated(paramBundle);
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
  
  public boolean getBackPressed()
  {
    return true;
  }
  
  @Override
  public void onClick(View paramView)
  {
    if ((this.mImgClose != null) && (paramView == this.mImgClose)) {
      finishActivity();
    } else if ((this.mImgBack != null) && (paramView == this.mImgBack)) {
      finishActivity();
    } else if ((this.mImgHelp != null) && (paramView == this.mImgHelp)) {
      Intent localIntent = new Intent(this.mContext, SDKActivity.class);
      localIntent.putExtra("KEY_CANCELABLE", false);
      localIntent.putExtra("KEY_POSITION", SDKActivity.HELP);
      this.mContext.startActivity(localIntent);
    }
  }
  
  protected abstract View initContentView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle);
  
  protected abstract void initVariables();
  
  protected String getTitle()
  {
    return this.mActivity.getTitle().toString();
  }
  
  protected void setTitle(@NonNull int paramInt)
  {
    String str = getString(paramInt);
    this.mActivity.setTitle(str);
  }
  
  @ColorInt
  protected int getColor(@NonNull int paramInt)
  {
    return ContextCompat.getColor(this.mContext, paramInt);
  }
  
  public View findViewById(int paramInt)
  {
    return getContentView() != null ? getContentView().findViewById(paramInt) : null;
  }
  
  protected View getContentView()
  {
    return this.mContentView;
  }
  
  protected final void showLoading(String paramString, DialogInterface.OnCancelListener paramOnCancelListener)
  {
    showLoading(paramString, paramOnCancelListener, true);
  }
  
  protected final void showLoading(String paramString, DialogInterface.OnCancelListener paramOnCancelListener, boolean paramBoolean)
  {
    if (getActivity() != null) {
      synchronized (this.LOCK)
      {
        removeLoading();
        FragmentTransaction localFragmentTransaction = getChildFragmentManager().beginTransaction();
        String str = WaitingDialog.class.getName();
        WaitingDialog localWaitingDialog = new WaitingDialog(getActivity());
        localWaitingDialog.setMessage(paramString);
        localWaitingDialog.setOnCancelListener(paramOnCancelListener);
        localWaitingDialog.setCancelable(paramBoolean);
        this.mLoadingPage = new LoginDialogFragment();
        this.mLoadingPage.setDialog(localWaitingDialog);
        this.mLoadingPage.setCancelable(paramBoolean);
        localFragmentTransaction.add(this.mLoadingPage, str);
        localFragmentTransaction.commitAllowingStateLoss();
      }
    }
  }
  
  public final void removeLoading()
  {
    if (getActivity() != null) {
      synchronized (this.LOCK)
      {
        try
        {
          if (this.mLoadingPage != null)
          {
            FragmentTransaction localFragmentTransaction = getChildFragmentManager().beginTransaction();
            localFragmentTransaction.remove(this.mLoadingPage);
            localFragmentTransaction.commitAllowingStateLoss();
            this.mLoadingPage = null;
          }
        }
        catch (Throwable localThrowable) {}
      }
    }
  }
  
  protected final LoginDialogFragment showDialogFragment(Dialog paramDialog, String paramString)
  {
    return showDialogFragment(paramDialog, paramString, null);
  }
  
  protected final LoginDialogFragment showDialogFragment(Dialog paramDialog, String paramString, DialogInterface.OnCancelListener paramOnCancelListener)
  {
    Fragment localFragment = getChildFragmentManager().findFragmentByTag(paramString);
    FragmentTransaction localFragmentTransaction = getChildFragmentManager().beginTransaction();
    if (localFragment != null) {
      localFragmentTransaction.remove(localFragment);
    }
    LoginDialogFragment localLoginDialogFragment = new LoginDialogFragment();
    if (paramOnCancelListener != null) {
      localLoginDialogFragment.setOnCancelListener(paramOnCancelListener);
    }
    localLoginDialogFragment.setDialog(paramDialog);
    localFragmentTransaction.add(localLoginDialogFragment, paramString);
    localFragmentTransaction.commitAllowingStateLoss();
    return localLoginDialogFragment;
  }
  
  public void showSuccessToast(String paramString1, @StringRes int paramInt)
  {
    showSuccessToast(paramString1, this.mContext.getString(paramInt));
  }
  
  public void showSuccessToast(String paramString1, String paramString2)
  {
    View localView = getActivity().getLayoutInflater().inflate(R.layout.sdk7477_toast_success, null);
    TextView localTextView1 = (TextView)localView.findViewById(R.id.sdk7477_toast_success_title);
    localTextView1.setText(paramString1);
    TextView localTextView2 = (TextView)localView.findViewById(R.id.sdk7477_toast_success_msg);
    localTextView2.setText(paramString2);
    Toast localToast = new Toast(this.mContext);
    localToast.setGravity(Gravity.CENTER, 0, 0);
    localToast.setDuration(Toast.LENGTH_SHORT);
    localToast.setView(localView);
    localToast.show();
  }
  
  public void showTipToast(@StringRes int paramInt)
  {
    showTipToast(this.mContext.getString(paramInt));
  }
  
  public void showTipToast(String paramString)
  {
    View localView = getActivity().getLayoutInflater().inflate(R.layout.sdk7477_toast_tip, null);
    TextView localTextView1 = (TextView)localView.findViewById(R.id.sdk7477_toast_tip_title);
    localTextView1.setText("");
    TextView localTextView2 = (TextView)localView.findViewById(R.id.sdk7477_toast_tip_msg);
    localTextView2.setText(paramString);
    Toast localToast = new Toast(this.mContext);
    localToast.setGravity(Gravity.CENTER, 0, 0);
    localToast.setDuration(Toast.LENGTH_LONG);
    localToast.setView(localView);
    ToastUtil.showRepeatedly(localToast);
  }
  
  public final void finishActivity()
  {
    FragmentActivity localFragmentActivity = getActivity();
    if (localFragmentActivity != null) {
      localFragmentActivity.finish();
    }
  }
  
  public final void finishActivity(int paramInt)
  {
    FragmentActivity localFragmentActivity = getActivity();
    if (localFragmentActivity != null)
    {
      localFragmentActivity.setResult(paramInt);
      localFragmentActivity.finish();
    }
  }
  
  protected final void setResult(int paramInt, Intent paramIntent)
  {
    FragmentActivity localFragmentActivity = getActivity();
    if (localFragmentActivity != null) {
      localFragmentActivity.setResult(paramInt, paramIntent);
    }
  }
  
  public void sendNetwork(String paramString1, String paramString2, String... paramVarArgs)
  {
    if (NetworkUtils.isNetworkUnavailable(this.mContext.getApplicationContext())) {
      ToastUtil.show(this.mContext, getString(R.string.sdk7477_network_exception));
    }
  }
  
  public void sendGET(String paramString1, Map<String, String> paramMap, RetrofitUtils.RequestResultCallback paramRequestResultCallback, String paramString2)
  {
    this.mRetrofitUtil.executeGet(paramString1, paramMap, paramRequestResultCallback, paramString2);
  }
  
  public void sendPost(String paramString1, Map<String, String> paramMap, RetrofitUtils.RequestResultCallback paramRequestResultCallback, String paramString2)
  {
    this.mRetrofitUtil.executePost(paramString1, paramMap, paramRequestResultCallback, paramString2);
  }
  
  @Override
  public void onRequestSuccess(String paramString, Object paramObject) {}
  
  @Override
  public void onRequestFail(String paramString, Throwable paramThrowable) {}
  
  public void hardwareAccelerate()
  {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    {
      getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    }
  }
  
  protected void replaceFragment(BaseSdkFragment paramBaseSdkFragment, String paramString)
  {
    FragmentManager localFragmentManager = getActivity().getSupportFragmentManager();
    FragmentTransaction localFragmentTransaction = localFragmentManager.beginTransaction();
    localFragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
    if (localFragmentManager.findFragmentByTag(paramString) != null) {
      localFragmentTransaction.remove(paramBaseSdkFragment);
    }
    localFragmentTransaction.replace(R.id.sdk7477_fl_container, paramBaseSdkFragment, paramString).commitAllowingStateLoss();
  }
  
  protected UserInfo getUserInfo()
  {
    return SDK7477.getUserInfo();
  }
  
  protected UserInfo getTourist()
  {
    return SDK7477.getTourist();
  }
}
