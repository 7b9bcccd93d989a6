/*
 * Picks and shows the first login screen. onCreate applies an optional theme and reads the
 * position from the intent. When no position was given (-1), it derives one from a stored user:
 * the SDK's in-memory user, or else one fetched by loadLocalUser from a content provider.
 * selectLoginMode turns stored mode numbers into position constants. The switch then builds the
 * matching BaseSdkFragment with the intent extras as arguments, and showFragment puts it in the
 * container. Back key presses and activity results go through currentFragment.
 */
package com.obsalio.app;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
import com.obsalio.app.login.AutoLoginFragment;
import com.obsalio.app.login.BaseSdkFragment;
import com.obsalio.app.login.LoginFragment;
import com.obsalio.app.login.LoginSetFragment;
import com.obsalio.app.login.RegisterFragment;
import com.obsalio.data.UserInfo;
import com.obsalio.util.Logger;
import com.obsalio.util.PreferenceUtils;

public class LoginActivity extends BaseActivity{
	
    public static final String TAG = "LoginActivity";
	private LoginSetFragment loginSetFragment;
	private AutoLoginFragment loginAutoFragment;
	private LoginFragment loginFragment;
	private RegisterFragment registerFragment;
	private final Logger logger = Logger.getInstance();

	/**
	 * Position codes come from the KEY_POSITION extra or from selectLoginMode. The switch in
	 * onCreate handles only 1 to 6 and 20, so GAMELIST or any other value shows no fragment.
	 */
	public static final int LOGINAUTO = 1;
	public static final int LOGINCHOOSE = 2;
	public static final int LOGINUNAME = 3;
	public static final int REGISTER = 4;
	public static final int TOURIST = 5;
	public static final int LOGINPHONE = 6;
	public static final int DEVICE = 20;
	public static final int GAMELIST = 21;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme must be set before super.onCreate and setContentView so the layout is inflated
		// with it. A value of 0, or the -1 default for a missing extra, keeps the default theme.
		int theme = getIntent().getIntExtra("KEY_THEME", -1);
	    if (theme > 0) {
	      setTheme(theme);
	    }
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sdk7477_activity);
		position = getIntent().getIntExtra("KEY_POSITION", -1);
	    logger.info("fragment flag:" + position);
	    cancelable = getIntent().getBooleanExtra("KEY_CANCELABLE", true);
	    // With cancelable true, which is also the default when the extra is absent, a touch
	    // outside the window finishes the activity.
	    setFinishOnTouchOutside(cancelable);
	    
	    final UserInfo localUserInfo;
	    final UserInfo sdkUserInfo = SDK7477.getUserInfo();
	    // The SDK's current user comes first. The stored account is looked up only when that user
	    // is null, and the lookup itself may also return null.
	    if(sdkUserInfo == null) {
	    	localUserInfo = loadLocalUser();
	    }
	    else {
	    	localUserInfo = sdkUserInfo;
	    }
	      if (position == -1) {
		        if (localUserInfo != null) {
		        	String uname = localUserInfo.getUsername();
		        	String token = localUserInfo.getAccessToken();
		          int toSwitchAcn = PreferenceUtils.getInt(context,
		              "7477_restartAppToSwitchAccount", -1);
		          logger.info("Local Account:");
		          logger.info("uname==" + uname);
		          logger.info("token==" + (TextUtils.isEmpty(token) ? "" : "***"));
		          logger.info("toSwitchAcn==" + toSwitchAcn);
		          logger.info("SdkData.isLoginSuccess==" + SDK7477.isLoginSuccess);
		          // Auto login happens only when the stored user has a non-empty name, no account
		          // switch is pending (-1) and SDK7477.isLoginSuccess is false. Otherwise the
		          // switch preference picks the mode. For example, toSwitchAcn 2 gives LOGINUNAME.
		          // An empty name with toSwitchAcn -1 matches no branch in selectLoginMode, so
		          // position stays -1.
		          if ((TextUtils.isEmpty(uname)) || (toSwitchAcn != -1) || SDK7477.isLoginSuccess)
		          {
	        		  selectLoginMode(toSwitchAcn);
		          }
		          else{
	        		  position = LOGINAUTO;
		          }
		        } else {
		        	// With no stored user, the saved entry mode decides. Its default is 1, which
		        	// selectLoginMode turns into LOGINCHOOSE.
		        	int localValue = PreferenceUtils.getInt(context, "7477_enterMode", 1);
		        	selectLoginMode(localValue);
		        }
	      }
	      Bundle b = getIntent().getExtras();
	      switch (position)
	      {
	  	case LOGINUNAME:	
		// A UserInfo passed under KEY_FMT_EXTRAS becomes the SDK's current user, and the same key
		// is then overwritten with true. LOGINPHONE puts false there, so LoginFragment gets its
		// mode as a boolean under that key.
		if (b.get("KEY_FMT_EXTRAS") instanceof UserInfo) {
			SDK7477.userInfo = (UserInfo) b.get("KEY_FMT_EXTRAS");// 切换账号：帮填所选账号
		}
		b.putBoolean("KEY_FMT_EXTRAS", true);
    	loginFragment = new LoginFragment();
    	loginFragment.setArguments(b);
    	currentFragment = loginFragment;
    	showFragment(loginFragment, "LoginFragment");
         break;
	  	case LOGINPHONE:	
		b.putBoolean("KEY_FMT_EXTRAS", false);
    	loginFragment = new LoginFragment();
    	loginFragment.setArguments(b);
    	currentFragment = loginFragment;
    	showFragment(loginFragment, "LoginFragment");

         break;
	  	case REGISTER:
    	registerFragment= new RegisterFragment();
    	registerFragment.setArguments(b);
    	currentFragment = registerFragment;
    	showFragment(registerFragment, "RegisterFragment");
	  		break;
	  	case LOGINCHOOSE:
    	loginSetFragment = new LoginSetFragment();
    	loginSetFragment.setArguments(b);
    	currentFragment = loginSetFragment;
    	showFragment(loginSetFragment, "LoginSetFragment");
	  		break;		  		
	  	case LOGINAUTO:
    	loginAutoFragment = new AutoLoginFragment();
    	// The resolved local user goes to the auto-login fragment as param1. TOURIST and DEVICE
    	// pass no user and put 2 and 10 under KEY_FMT_EXTRAS instead.
    	b.putSerializable("param1", localUserInfo);
    	loginAutoFragment.setArguments(b);
    	currentFragment = loginAutoFragment;
    	showFragment(loginAutoFragment, "LoginAutoFragment");
	  		break;
	  	case TOURIST:
    	b.putInt("KEY_FMT_EXTRAS",2);
    	loginAutoFragment = new AutoLoginFragment();		    	
    	loginAutoFragment.setArguments(b);
    	currentFragment = loginAutoFragment;
    	showFragment(loginAutoFragment, "LoginAutoFragment");
	  		break;
	  	case DEVICE:
    	b.putInt("KEY_FMT_EXTRAS",10);		    	
    	loginAutoFragment = new AutoLoginFragment();		    	
    	loginAutoFragment.setArguments(b);
    	currentFragment = loginAutoFragment;
    	showFragment(loginAutoFragment, "LoginAutoFragment");				
	  	}
	}
	
	/**
	 * Asks a content provider for the saved account by calling its search_account method, then
	 * copies the returned bundle's fields into a new UserInfo. Returns null when the provider
	 * gives back no bundle or when any exception is thrown; the exception is printed and
	 * swallowed.
	 */
	private UserInfo loadLocalUser(){
		Uri uri = Uri.parse("content://com.lanrenia.mgame.sdkcontentprovider/UserInfo");
		ContentResolver resolver = context.getContentResolver();
		Bundle bundle = null;
		try {
			bundle = resolver.call(uri, "search_account", null, null);
			if(null != bundle){
				UserInfo userInfo = new UserInfo();
				userInfo.setUsername(bundle.getString("username"));
				userInfo.setPrInfo(bundle.getString("prinfo"));
				userInfo.setAccessToken(bundle.getString("accessToken"));
				userInfo.setPhone(bundle.getString("phone"));
				userInfo.setAccountType(bundle.getInt("accountType"));
				return userInfo;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Maps a stored mode number to a position: 0 is tourist, 1 is choose, 2 is username and 3 is
	 * phone. Any other value leaves position unchanged, so in onCreate it stays -1 and no fragment
	 * is shown.
	 */
	private void selectLoginMode(int flag){
		if(flag == 0)  
			//游客登录
			 position = TOURIST;
		else if(flag == 1)  
			//选择登录方式
			 position = LOGINCHOOSE;
		else if(flag == 2)  
			//账号登录
			 position = LOGINUNAME;
		else if(flag == 3)
			//手机登录
			 position = LOGINPHONE;
	}

	/**
	 * Removes any fragment already added under the same tag and adds the new one in the same fade
	 * transaction, so fragments restored on recreation are not stacked with a fresh copy. Uses
	 * plain commit, which throws if called after the activity's state has been saved.
	 */
	private void showFragment(BaseSdkFragment from, String tag)
	{
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		Fragment fragment = fm.findFragmentByTag(tag);
		if (fragment != null)
		{
			transaction.remove(fragment);
		}
		transaction.add(R.id.sdk7477_fl_container, from, tag).commit();
	}
	
	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
		    if (keyCode == KeyEvent.KEYCODE_BACK) {
		      if ((currentFragment != null) &&
		        (currentFragment.getBackPressed()))
		      {
		        return super.onKeyDown(keyCode, event);
		      }
		      return true;
		    }
		    return super.onKeyDown(keyCode, event);
		  }
	 
	 @Override
	 public boolean onTouchEvent(MotionEvent event)
	  {
	    if (currentFragment != null)
	    {
	    	currentFragment.getClass().getName();
	    }
	    return super.onTouchEvent(event);
	  }
	 
	 @Override
	 protected void onActivityResult(int requestCode, int resultCode, Intent data)
	  {
	    if (currentFragment != null) {
	      currentFragment.onActivityResult(requestCode, resultCode, data);
	    }
	    super.onActivityResult(requestCode, resultCode, data);
	  }

	  @Override
	  public Object onRetainCustomNonConfigurationInstance()
	  {
	    return super.onRetainCustomNonConfigurationInstance();
	  }
	  
	  @Override
	  public void onConfigurationChanged(Configuration config)
	  {
	    super.onConfigurationChanged(config);
	  }
}
