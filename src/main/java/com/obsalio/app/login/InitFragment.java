/*
 * Runs SDK start-up: initContentView starts four independent asynchronous tasks (upgrade check,
 * SDK status config, FCM switch fetch and analytics start), and each one reports back by posting a
 * message to mHandler. The handler counts every message, success or error alike, in mCurItem. When
 * the count equals TOTALITEM, it closes the hosting activity and fires
 * SDK7477.mInitListener.onInitComplete. Server answers are saved to preferences under 7477_ keys.
 * The upgrade task can detour through an update dialog, a storage permission request and a
 * download activity, and the branches of that detour post the upgrade task's message instead of
 * the network callback.
 */
package com.obsalio.app.login;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
import com.obsalio.app.SDKActivity;
import com.obsalio.app.dialog.UpdateInfoDialog;
import com.obsalio.app.dialog.WarnDialog;
import com.obsalio.bean.AdsBean;
import com.obsalio.bean.CfgBean;
import com.obsalio.bean.ObjectBean;
import com.obsalio.bean.SwitchBean;
import com.obsalio.bean.UpdateBean;
import com.obsalio.config.ServerConfig;
import com.obsalio.util.DateUtils;
import com.obsalio.util.Logger;
import com.obsalio.util.NetworkUtils;
import com.obsalio.util.PreferenceUtils;
import com.obsalio.util.StorageUtil;
import com.obsalio.util.ToastUtil;
import com.obsalio.util.Util;
import com.obsalio.util.VersionUtil;
import com.lanrenia.sdk.analy.api.AnalyAgent;
import com.lanrenia.sdk.analy.api.ConfigNotifier;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InitFragment extends BaseSdkFragment {
	public static final String TAG = "InitFragment";
	final Logger mLog = Logger.getInstance();
	UpdateBean mUpInfo;
	/**
	 * Must match the number of tasks started in initContentView, because completion is detected by
	 * an exact equality test against mCurItem.
	 */
	int TOTALITEM = 4;
	/**
	 * Only ever increases, once per handled message, so a message arriving after the fourth pushes
	 * it past TOTALITEM and does not fire completion a second time.
	 */
	int mCurItem = 0;

	public InitFragment() {
	}

	private final int HANDLER_SUCCESS = 1000;
	private final int HANDLER_ERROR = 1001;
	/**
	 * Built without an explicit Looper, so it binds to the thread that constructs the fragment,
	 * and all counting runs serially on that thread even though the network callbacks come from
	 * Retrofit.
	 */
	Handler mHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// The count rises before the switch, so the outcome does not matter. For example, an
			// upgrade error followed by three successes gives 1, 2, 3, 4, and completion fires on
			// the fourth message.
			mCurItem++;
			switch (msg.what) {
			case HANDLER_SUCCESS:
				mLog.info("SDK7477 init success:" + msg.obj.toString());				
				if(mCurItem == TOTALITEM){
					finishActivity();
					mLog.info("init complete callback");
					SDK7477.mInitListener.onInitComplete();					
				}
				break;
			case HANDLER_ERROR:				
				mLog.error("SDK7477 init error:" + msg.obj.toString());
				if(mCurItem == TOTALITEM){
					finishActivity();
					mLog.info("init complete callback");
					SDK7477.mInitListener.onInitComplete();				
				}
				break;
			}
			return false;
		}

	});

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initVariables() {
		
	}

	@Override
	protected View initContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The four calls only enqueue work and return at once. Their results arrive later in any
		// order, and the handler's tally does not depend on that order.
		requestUpgradeInfo();
		requestConfig();
		requestFCMSwitch();
		initAnalysis();
		
		// These writes run right after the requests are queued and before any of their callbacks
		// can save server data.
		PreferenceUtils.putInt(mContext, "7477_restartAppToSwitchAccount", -1);
		PreferenceUtils.putLong(mContext, "7477_tsSafetyTips", System.currentTimeMillis());
		return mContentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	private void initAnalysis() {
		String appid = SDK7477.getInstance().getAppId(mContext);
		String appkey = SDK7477.getInstance().getTGKey(mContext);
		String channel = SDK7477.getInstance().getChannel(mContext);
		AnalyAgent.setDeubg(ServerConfig.debugMode);
		
		// launcher create
		AnalyAgent.onLauncherCreate(mContext);
		
		// The constructor arguments are passed through to the analytics library unchanged.
		AnalyAgent.AnalyConfig config = new AnalyAgent.AnalyConfig(this, appid, appkey, channel, 101, 6, true);
		AnalyAgent.startWithConfigure(config, new ConfigNotifier() {
			
			@Override
			public void onFinish(int state, String msg) {
				// onFinish ignores state and always counts as a success, so analytics cannot make
				// initialization report an error.
				Message m = mHandler.obtainMessage();
				m.obj = "initAnalysis," + msg;
				m.what = HANDLER_SUCCESS;
				mHandler.sendMessage(m);				
			}
			
		});
	}

	@TargetApi(Build.VERSION_CODES.M)
	final boolean requestStoragePermissions(int requestCode){
		boolean result = false;
		if(VersionUtil.isAtLeastMarshmallow()){
			int write = mContext.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			if(write != PackageManager.PERMISSION_GRANTED){
				// The toast is only a hint shown before the prompt; the request is still made
				// right after it.
				if(shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)){
					ToastUtil.show(mContext, "Please grant the permission this time");
				}
				String[] permission = new String[]{
					Manifest.permission.WRITE_EXTERNAL_STORAGE
				};
				requestPermissions(permission, requestCode);
			}else{
				result = true;
			}
		}else{
			result = true;
		}
		return result;
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		switch (requestCode) {
		case 4:			
			// An empty grantResults array is treated like a denial. A denial posts a success
			// message, so declining the upgrade never blocks initialization.
			if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
				ServerConfig.getInstance().init(mContext, mContext.getPackageName());
				downApk();
			}else{
				Message m = mHandler.obtainMessage();
				m.obj = "requestUpgradeInfo,not permission read write storage";
				m.what = HANDLER_SUCCESS;
				mHandler.sendMessage(m);
			}
			break;
		// Results for request code 6 are forwarded to AnalyAgent as they are, and this fragment
		// posts no message for them.
		case 6:
			AnalyAgent.onRequestPermissionsResult(requestCode, permissions, grantResults);
			break;

		default:
			break;
		}
				
	}
	
	private void requestConfig(){
		// The message is obtained up front and the callback sends it on exactly one of its three
		// paths, which gives the config task one count.
		Message m = mHandler.obtainMessage();
		Map<String, String> map = new HashMap<String, String>();
		map.put("appid", SDK7477.getInstance().getAppId(mContext));
		map.put("ts", System.currentTimeMillis() + "");
		// The sign entry is added last, so getSign sees only appid and ts.
		map.put("sign", Util.getSign(map, SDK7477.getInstance().getAppKey(mContext)));
		
		mHttpService.getSdkstatus(map).enqueue(new Callback<ObjectBean<CfgBean>>() {

			@Override
			public void onFailure(Call<ObjectBean<CfgBean>> call, Throwable t) {
				mLog.error(t.getMessage());
				m.obj = "requestConfigInfo,"+ t.getMessage();
				m.what = HANDLER_ERROR;
				mHandler.sendMessage(m);					
			}

			@Override
			public void onResponse(Call<ObjectBean<CfgBean>> call, Response<ObjectBean<CfgBean>> response) {
				if(response.isSuccessful()){
					ObjectBean<CfgBean> objectBean = response.body();
					// Only ret 0 stores the entry mode and the three login-option flags. Any other
					// ret, or an HTTP failure, leaves earlier stored values untouched.
					if(objectBean.getRet() == 0){
						CfgBean cb = objectBean.data;
						PreferenceUtils.putInt(mContext, "7477_enterMode", cb.getDefaultStatus());
						PreferenceUtils.putBoolean(mContext, "7477_loginTourist", cb.isTrialInAble());
						PreferenceUtils.putBoolean(mContext, "7477_loginPhone", cb.isPhoneInAble());
						PreferenceUtils.putBoolean(mContext, "7477_loginUname", cb.isUnameInAble());
						m.obj = "requestConfigInfo,"+ objectBean.getMsg();
						m.what = HANDLER_SUCCESS;
						mHandler.sendMessage(m);
					}else{
						m.obj = "requestConfigInfo," + objectBean.getMsg();
						m.what = HANDLER_ERROR;
						mHandler.sendMessage(m);
					}
				}else{
					m.obj = "requestConfigInfo," + response.message();
					m.what = HANDLER_ERROR;
					mHandler.sendMessage(m);
				}
			}
			
		});
	}

	private void requestFCMSwitch() {
		// This request carries no ts or sign, only the app id and platform string.
		Message m = mHandler.obtainMessage();
		Map<String, String> map = new HashMap<String, String>();
		map.put("appid", SDK7477.getInstance().getAppId(mContext));
		map.put("plateform", "android");
		mHttpService.FCMSwitch(map).enqueue(new Callback<ObjectBean<SwitchBean>>() {

			@Override
			public void onFailure(Call<ObjectBean<SwitchBean>> call, Throwable t) {
				mLog.error(t.getMessage());
				m.obj = "requestFCMSwitchInfo," + t.getMessage();
				m.what = HANDLER_ERROR;
				mHandler.sendMessage(m);
			}

			@Override
			public void onResponse(Call<ObjectBean<SwitchBean>> call, Response<ObjectBean<SwitchBean>> response) {
				if(response.isSuccessful()){
					ObjectBean<SwitchBean> objectBean = response.body();
					// On ret 0, the five FCM switch integers overwrite their 7477_forcedIDCard_
					// preferences.
					if(objectBean.getRet() == 0){
						SwitchBean sb = objectBean.data;
						PreferenceUtils.putInt(mContext, "7477_forcedIDCard_login", sb.getLoginFCM());
						PreferenceUtils.putInt(mContext, "7477_forcedIDCard_pay", sb.getPayFCM());
						PreferenceUtils.putInt(mContext, "7477_forcedIDCard_active", sb.getActiveFCM());
						PreferenceUtils.putInt(mContext, "7477_forcedIDCard_register", sb.getRgtFCM());
						PreferenceUtils.putInt(mContext, "7477_forcedIDCard_defaultValue", sb.getDefaultFCM());
						m.obj = "requestFCMSwitchInfo,"+ objectBean.getMsg();
						m.what = HANDLER_SUCCESS;
						mHandler.sendMessage(m);						
					}else{
						m.obj = "requestFCMSwitchInfo," + objectBean.getMsg();
						m.what = HANDLER_ERROR;
						mHandler.sendMessage(m);
					}
				}else{
					m.obj = "requestFCMSwitchInfo," + response.message();
					m.what = HANDLER_ERROR;
					mHandler.sendMessage(m);
				}
			}
			
		});
	}
	
	private void requestUpgradeInfo(){
		// Unlike the other requests, the ret 0 branch below does not send this message; the count
		// comes from the dialog, permission or download flow.
		Message m = mHandler.obtainMessage();
		Map<String, String> map = new HashMap<String, String>();
		map.put("appid", SDK7477.getInstance().getAppId(mContext));
		map.put("ts", System.currentTimeMillis() + "");		
		map.put("versionCode", Util.getVersionCode(mContext)+ "");
		String[]sign_filter = {"appid","ts"};
		// Signed with a filter of appid and ts. channel is put into the map only after signing, so
		// it is not in the map passed to getSign.
		map.put("sign", Util.getSign(map, SDK7477.getInstance().getAppKey(mContext), sign_filter));
		map.put("channel", SDK7477.getInstance().getChannel(mContext));
		mHttpService.getUpgradeInfo(map).enqueue(new Callback<ObjectBean<UpdateBean>>() {

			@Override
			public void onFailure(Call<ObjectBean<UpdateBean>> call, Throwable t) {
				mLog.error(t.getMessage());
				m.obj = "requestUpgradeInfo," + t.getMessage();
				m.what = HANDLER_ERROR;
				mHandler.sendMessage(m);				
			}

			@Override
			public void onResponse(Call<ObjectBean<UpdateBean>> call, Response<ObjectBean<UpdateBean>> response) {
				if(response.isSuccessful()){
					ObjectBean<UpdateBean> objectBean = response.body();
					if(objectBean.getRet() == 0){
						// mUpInfo is kept because downApk reads it later, possibly after a
						// permission round trip.
						mUpInfo = objectBean.data;
						PreferenceUtils.putString(mContext, "7477_umengAppkey", mUpInfo.getUmengAppKey());
						showNoticeDialog(objectBean.data);
					}else if(objectBean.getRet() == 26){
						m.obj = "requestUpgradeInfo," + objectBean.getMsg();
						m.what = HANDLER_SUCCESS;
						mHandler.sendMessage(m);
					}else if(objectBean.getRet() == 35){
						mLog.warn(response.toString());
						m.obj = "requestUpgradeInfo," + objectBean.getMsg();
						m.what = HANDLER_SUCCESS;
						mHandler.sendMessage(m);
					}
					else{
						m.obj = "requestUpgradeInfo," + objectBean.getMsg();
						m.what = HANDLER_ERROR;
						mHandler.sendMessage(m);
					}
				}else{
					m.obj = "requestUpgradeInfo," + response.message();
					m.what = HANDLER_ERROR;
					mHandler.sendMessage(m);
				}
			}

		});
	}
	
	private void requestAdsInfo(){	
		// Follows the same one-message pattern as the startup requests, so a message from here
		// would also raise mCurItem.
		Message m = mHandler.obtainMessage();
		Map<String, String> map = new HashMap<String, String>();
		map.put("appid", SDK7477.getInstance().getAppId(mContext));
		map.put("webid", ServerConfig.getInstance().sdkVersion);
		map.put("type", ServerConfig.getInstance().initAdsType);
		map.put("ts", System.currentTimeMillis() + "");
		map.put("sign", Util.getSign(map, SDK7477.getInstance().getAppKey(mContext)));
		mHttpService.getAdsInfo(map).enqueue(new Callback<ObjectBean<AdsBean>>() {

			@Override
			public void onFailure(Call<ObjectBean<AdsBean>> call, Throwable t) {
				mLog.error(t.getMessage());
				m.obj = "requestAdsInfo," + t.getMessage();
				m.what = HANDLER_ERROR;
				mHandler.sendMessage(m);
								
			}

			@Override
			public void onResponse(Call<ObjectBean<AdsBean>> call, Response<ObjectBean<AdsBean>> response) {
				if(response.isSuccessful()){
					ObjectBean<AdsBean> objectBean = response.body();
					if(objectBean.getRet() == 0){
						m.obj = "requestAdsInfo," + objectBean.getMsg();
						m.what = HANDLER_SUCCESS;
						mHandler.sendMessage(m);
					}else{
						m.obj = "requestAdsInfo," + objectBean.getMsg();
						m.what = HANDLER_ERROR;
						mHandler.sendMessage(m);
					}
				}else{
					m.obj = "requestAdsInfo," + response.message();
					m.what = HANDLER_ERROR;
					mHandler.sendMessage(m);
				}
			}
			
		});
	}
	
	/**
	 * Returns false and posts an error message, which counts toward TOTALITEM, when no network is
	 * available. Otherwise it returns true and posts nothing.
	 */
	private boolean checkNetworkStatus() {
		Context context = mContext;
		boolean result = false;
		if (NetworkUtils.isNetworkUnavailable(context.getApplicationContext())) {
			ToastUtil.show(context, getString(R.string.sdk7477_network_exception));
			Message m = mHandler.obtainMessage();
			m.obj = getString(R.string.sdk7477_network_exception);
			m.what = HANDLER_ERROR;
			mHandler.sendMessage(m);
		} else {
			result = true;
		}
		return result;
	}
	
	@Override
	public void onRequestSuccess(String functionCode, Object result) {
		super.onRequestSuccess(functionCode, result);
		// The loading indicator is removed on both success and failure, after the base class has
		// handled the result.
		removeLoading();
	}

	@Override
	public void onRequestFail(String functionCode, Throwable t) {
		super.onRequestFail(functionCode, t);
		removeLoading();
	}
	
	final void showNoticeDialog(UpdateBean info) {
		UpdateInfoDialog dialog = new UpdateInfoDialog(mContext);
		dialog.setVersion(info.getVersionName());
		dialog.setSize(info.getFileSize());
		// updateTime must be a decimal long string. Otherwise Long.parseLong throws before the
		// dialog is shown.
		dialog.setUpdateTime(DateUtils.formatDate(Long.parseLong(info.getUpdateTime())));
		dialog.setMessage(info.getUpdateContent());
		dialog.setForceUpdate(info.isForceUpdate());
		dialog.setOkListener(new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// If permission is already granted, the download starts at once. Otherwise it
				// waits for request code 4 in onRequestPermissionsResult.
				if(requestStoragePermissions(4)){
					downApk();
				}			
			}

		});
		// Cancelling counts the upgrade task as a success, so a skipped update still lets
		// initialization complete.
		dialog.setCancelListener(new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Message m = mHandler.obtainMessage();
				m.obj = "requestUpgradeInfo,cancel upgrade";
				m.what = HANDLER_SUCCESS;
				mHandler.sendMessage(m);
			}

		});
		showDialogFragment(dialog, TAG);
	}
	
	final void downApk(){	
		// 检查是否有存储卡
		if(StorageUtil.hasVolumePaths(mContext)){
			Intent intent = new Intent(mContext, SDKActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("KEY_FMT_EXTRAS", mUpInfo);
			intent.putExtras(bundle);
			intent.putExtra("KEY_CANCELABLE", false);
			intent.putExtra("KEY_POSITION", SDKActivity.DOWNLOAD);
			// The download screen gets the saved UpdateBean, is marked non-cancelable and is
			// started with request code 5.
			startActivityForResult(intent, 5);
		}else{
			WarnDialog dialog = new WarnDialog(mContext);
			dialog.setDialogTitle(mContext.getString(R.string.sdk7477_warn));
			dialog.setMessage(mContext.getString(R.string.sdk7477_no_sdcard));
			dialog.setOkListener(new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					Message m = mHandler.obtainMessage();
					m.obj = "requestUpgradeInfo,not have sdcard";
					m.what = HANDLER_SUCCESS;
					mHandler.sendMessage(m);
				}
			});
			dialog.show();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		mLog.debug(this);
		// The switch tests resultCode, not requestCode. A result code of 5 posts the upgrade
		// task's success message, and any other result code posts nothing.
		switch (resultCode) {
		case 5:
			Message m = mHandler.obtainMessage();
			m.obj = "requestUpgradeInfo,onActivityResult";
			m.what = HANDLER_SUCCESS;
			mHandler.sendMessage(m);
			break;
		default:			
			break;
		}
	}

}
