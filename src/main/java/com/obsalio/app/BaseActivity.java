/*
 * Shared base for the SDK's screens. onCreate records the activity in ActivityTracker and
 * onDestroy removes it, while onResume and onPause report to the Analytics singleton. Subclasses
 * fill the shared position and cancelable fields from intent extras and keep the fragment they
 * show in currentFragment.
 */
package com.obsalio.app;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.obsalio.analytics.Analytics;
import com.obsalio.app.login.BaseSdkFragment;
import com.obsalio.util.ActivityTracker;

public abstract class BaseActivity extends FragmentActivity{
	
	  /**
	   * Intent extra keys for subclasses; LoginActivity reads the same literal strings instead of
	   * these constants.
	   */
	  public static final String THEME = "KEY_THEME";
	  public static final String TITLE = "KEY_TITLE";
	  public static final String SHOW_TITLE_BAR = "KEY_SHOW_TITLE_BAR";
	  public static final String POSITION = "KEY_POSITION";
	  public static final String FMT_EXTRAS = "KEY_FMT_EXTRAS";

	  public static final String CANCELABLE = "KEY_CANCELABLE";
	  public static final String ORIENTATION = "KEY_ORIENTATION";
	  protected int position;
	  protected boolean cancelable = true;
	  protected Context context;
	  protected BaseSdkFragment currentFragment;

	  @Override
	  protected void onCreate(Bundle savedInstanceState)
	  {
	    super.onCreate(savedInstanceState);  
	    context = this;
	    ActivityTracker.push(this);
	  }

	  @Override
	  protected void onResume()
	  {
	    super.onResume();
	    Analytics.getInstance().startApp(this);
	  }

	  @Override
	  protected void onPause()
	  {
	    super.onPause();
	    Analytics.getInstance().pauseApp(this);
	  }

	  @Override
	  protected void onStop()
	  {
	    super.onStop();
	  }

	  @Override
	  protected void onDestroy()
	  {
	    super.onDestroy();
	    ActivityTracker.remove(this);
	  }

	  @Override
	  public void onWindowFocusChanged(boolean hasFocus)
	  {
	    super.onWindowFocusChanged(hasFocus);
	    // Reapplied on every focus gain, since dialogs or other windows taking focus can bring the
	    // system bars back.
	    if (hasFocus) {
	      // sticky immersive full screen: hide status and navigation bars
	      getWindow().getDecorView().setSystemUiVisibility(3846);
	    }
	  }

}
