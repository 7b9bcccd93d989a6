/*
 * Hosts one SDK screen per launch, chosen by the KEY_POSITION extra. onCreate applies optional
 * theme and orientation extras before super.onCreate, then reads position and cancelable into the
 * fields from BaseActivity. The switch builds the matching BaseSdkFragment with all intent extras
 * as its arguments, records it in currentFragment and passes it to showFragment. Back key presses
 * and activity results are routed through currentFragment.
 */
package com.obsalio.app;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.obsalio.api.R;
import com.obsalio.app.login.ActiveFragment;
import com.obsalio.app.login.BaseSdkFragment;
import com.obsalio.app.login.BindPhoneFragment;
import com.obsalio.app.login.ChangePwdFragment;
import com.obsalio.app.login.ExitFragment;
import com.obsalio.app.login.FollowUsFragment;
import com.obsalio.app.login.ForgetPwdFragment;
import com.obsalio.app.login.GiftbagFragment;
import com.obsalio.app.login.H5PayFragment;
import com.obsalio.app.login.HelpFragment;
import com.obsalio.app.login.HtmlFragment;
import com.obsalio.app.login.IDCardFragment;
import com.obsalio.app.login.InitFragment;
import com.obsalio.app.login.NewsFragment;
import com.obsalio.app.login.PayFragment;
import com.obsalio.app.login.PayH5Fragment;
import com.obsalio.app.login.SafetyFragment;
import com.obsalio.app.login.SwitchAccountFragment;
import com.obsalio.app.login.UpdateDownloadFragment;
import com.obsalio.app.login.UserCenterFragment;
import com.obsalio.app.login.UserInfoFragment;
import com.obsalio.util.Logger;

public class SDKActivity extends BaseActivity{
	
    public static final String TAG = "SDKActivity";
	
	/**
	 * Position codes for the KEY_POSITION extra, each with one case in onCreate. Value 1 is not
	 * defined, so 1, a missing extra (-1) or any other unlisted value leaves the container empty.
	 */
	public static final int INIT = 0;	
	public static final int PAYH5 = 2;
	public static final int PAY = 3;	
	public static final int EXIT = 4;	
	public static final int DOWNLOAD = 5;
	public static final int USERCENTER = 6;
	public static final int GIFTBAG = 7;
	public static final int USERINFO = 8;
	public static final int CHANGEPWD = 9;
	public static final int HTMLWEB = 10;
	public static final int HELP = 11;
	public static final int SWITCHACN = 12;	
	public static final int FOLLOWUS = 13;
	public static final int ACTIVE = 14;
	public static final int SAFETY = 15;
	public static final int BINDPHONE =16;
	public static final int IDCARD =17;
	public static final int FORGETPWD =18;
	public static final int NEWS =19;
	public static final int WECHAT_WAP_PAY =20;
	
	private final Logger logger = Logger.getInstance();
	
	  @Override
	  protected void onCreate(Bundle savedInstanceState){
	    // Applied before super.onCreate so the window and the later setContentView use it. A
	    // non-positive value keeps the activity's default theme.
	    int theme = getIntent().getIntExtra(SDKActivity.THEME, -1);
	    if (theme > 0) {
	      setTheme(theme);
	    }
	    // -2 marks a missing extra, so any value from -1 upward is passed to
	    // setRequestedOrientation. -1 is the platform's unspecified orientation, which lets a
	    // caller ask for it explicitly.
	    int orientation = getIntent().getIntExtra(SDKActivity.ORIENTATION, -2);
	    if (orientation > -2) {
	      setRequestedOrientation(orientation);
	    }
	    super.onCreate(savedInstanceState);
	    
		setContentView(R.layout.sdk7477_activity);
	    
	    // Unlike LoginActivity, nothing picks a fallback position when this extra is absent.
	    position = getIntent().getIntExtra("KEY_POSITION", -1);
	    logger.debug("fragment flag:" + position);
	    cancelable = getIntent().getBooleanExtra("KEY_CANCELABLE", true);	    
	    // A touch outside the window finishes the activity unless the caller passed false.
	    setFinishOnTouchOutside(cancelable);
	    // All extras reach the fragment unchanged, so the keys a fragment reads must be put into
	    // the launching intent by the caller.
	    Bundle b = getIntent().getExtras();
	    switch (position) {
	      case INIT:
	    	InitFragment initFragment = new InitFragment();
	    	initFragment.setArguments(b);
	    	currentFragment = initFragment;
	    	showFragment(initFragment, "InitFragment");
	        break;
	      case PAYH5:
	    	PayH5Fragment payH5Fragment = new PayH5Fragment();
	    	payH5Fragment.setArguments(b);
	    	currentFragment = payH5Fragment;
	    	showFragment(payH5Fragment, "PayH5Fragment");
	        break;
	      case PAY:
	    	PayFragment payFragment= new PayFragment();
	    	payFragment.setArguments(b);
	    	currentFragment = payFragment;
	    	showFragment(payFragment, "PayFragment");
	        break;
	      case EXIT:
	    	ExitFragment exitFragment= new ExitFragment();
	    	exitFragment.setArguments(b);
	    	currentFragment = exitFragment;
	    	showFragment(exitFragment, "ExitFragment");
	        break;
	      case DOWNLOAD:
	    	UpdateDownloadFragment downloadFragment= new UpdateDownloadFragment();
	    	downloadFragment.setArguments(b);
	    	currentFragment = downloadFragment;
	    	// Tags are used only by showFragment to find and replace an earlier instance, so they
	    	// need not match the class name, as with this one.
	    	showFragment(downloadFragment, "DownloadFragment");
	        break;
	      case USERCENTER:
	    	UserCenterFragment userCenterFragment = new UserCenterFragment();
	    	userCenterFragment.setArguments(b);
	    	currentFragment = userCenterFragment;
	    	showFragment(userCenterFragment, "UserCenterFragment");
	        break;
	      case GIFTBAG:
	    	GiftbagFragment giftbagFragment= new GiftbagFragment();
	    	giftbagFragment.setArguments(b);
	    	currentFragment = giftbagFragment;
	    	showFragment(giftbagFragment, "GiftbagFragment");
	        break;
	      case USERINFO:
	    	  UserInfoFragment userInfoFragment= new UserInfoFragment();
	    	  userInfoFragment.setArguments(b);
	    	  currentFragment = userInfoFragment;
	    	  showFragment(userInfoFragment, "UserInfoFragment");
	        break;
	      case CHANGEPWD:
	      	ChangePwdFragment changePwdFragment= new ChangePwdFragment();
	      	changePwdFragment.setArguments(b);
	      	currentFragment = changePwdFragment;
	      	showFragment(changePwdFragment, "ChangePwdFragment");
	        break;
	      case HTMLWEB:
	    	HtmlFragment htmlFragment= new HtmlFragment();
	        htmlFragment.setArguments(b);
	      	currentFragment = htmlFragment;
	      	showFragment(htmlFragment, "HtmlFragment");
	        break;
	      case HELP:
	    	HelpFragment helpFragment= new HelpFragment();
	    	helpFragment.setArguments(b);
	      	currentFragment = helpFragment;
	    	showFragment(helpFragment, "HelpFragment");
	        break;
	      case SWITCHACN:
	    	SwitchAccountFragment switchAccountFragment= new SwitchAccountFragment();
	    	switchAccountFragment.setArguments(b);
	    	currentFragment = switchAccountFragment;
	    	showFragment(switchAccountFragment, "SwitchAcnFragment");
	        break;
	      case FOLLOWUS:
	    	FollowUsFragment followUsFragment= new FollowUsFragment();
	    	followUsFragment.setArguments(b);
	    	currentFragment = followUsFragment;
	    	showFragment(followUsFragment, "FollowusFragment");
	        break;
	      case ACTIVE:
	    	ActiveFragment activeFragment= new ActiveFragment();
	    	activeFragment.setArguments(b);
	    	currentFragment = activeFragment;
	    	showFragment(activeFragment, "ActiveFragment");
	        break;
	      case SAFETY:
	    	SafetyFragment safetyFragment= new SafetyFragment();
	    	safetyFragment.setArguments(b);
	    	currentFragment = safetyFragment;
	    	showFragment(safetyFragment, "SafetyFragment");
	        break;
	      case BINDPHONE:
	    	BindPhoneFragment bindPhoneFragment = new BindPhoneFragment();
	    	bindPhoneFragment.setArguments(b);
	    	currentFragment = bindPhoneFragment;
	    	showFragment(bindPhoneFragment, "BindPhoneFragment");
	        break;
	      case IDCARD:
	    	  IDCardFragment iDCardFragment = new IDCardFragment();
	    	  iDCardFragment.setArguments(b);
	    	  currentFragment = iDCardFragment;
	    	  showFragment(iDCardFragment, "IDCardFragment");
	        break;
	      case FORGETPWD:
	    	ForgetPwdFragment forgetPwdFragment= new ForgetPwdFragment();
	    	forgetPwdFragment.setArguments(b);
	    	currentFragment = forgetPwdFragment;				
	    	showFragment(forgetPwdFragment, "ForgotPwdFragment");
	        break;
	      case NEWS:
	    	NewsFragment newsFragment= new NewsFragment();
	    	newsFragment.setArguments(b);
	    	currentFragment = newsFragment;
	    	showFragment(newsFragment, "MessageFragment");
	        break;
	      case WECHAT_WAP_PAY:
	    	H5PayFragment h5PayFragment = new H5PayFragment();
	    	h5PayFragment.setArguments(b);
	    	currentFragment = h5PayFragment;
	    	showFragment(h5PayFragment,"WetChatPayH5Fragment");
	        break;
	    }
	}
	  
	  /**
	   * Same replace-by-tag logic as in LoginActivity, but committed with commitAllowingStateLoss,
	   * so showing a fragment after onSaveInstanceState does not throw. The trade-off is that the
	   * change can be lost if the activity is later restored from that saved state.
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
		  transaction.add(R.id.sdk7477_fl_container, from, tag);
		  transaction.commitAllowingStateLoss();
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
