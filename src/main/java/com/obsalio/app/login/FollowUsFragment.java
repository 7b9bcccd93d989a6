/*
 * Shows a follow-us screen with an image and a button, using the same handler pattern as
 * ExitFragment. Offline checks and request failures post message 1001, which
 * FollowUsHandlerCallback turns into a call on exitListener. The listener field is package-visible
 * so that callback can read it. Tapping the follow button only logs.
 */
package com.obsalio.app.login;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obsalio.api.CallbackListener;
import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
import com.obsalio.util.Logger;
import com.obsalio.util.NetworkUtils;
import com.obsalio.util.ToastUtil;
import com.obsalio.util.Util;

/** Follow Us Fragment.*/
public final class FollowUsFragment extends BaseSdkFragment {
	/** debug log. */
	private final Logger log = Logger.getInstance();
	/** Exit ExitListener. */
	CallbackListener<String> exitListener;
	/** Follow Us image. */
	private ImageView followImage;
	/** Follow Us button. */
	private Button followButton;
	/** Success. */
	private final int msgSuccess;
	/** Fail. */
	private final int msgError;
	/** Handler. */
	private Handler handler;
	/** Constructor. */
	public FollowUsFragment() {
		// These codes must match the literal cases 1000 and 1001 in FollowUsHandlerCallback.
		this.msgSuccess = 1000;
		this.msgError = 1001;
		// Handler(Callback) binds to the looper of the thread that constructs the fragment.
		this.handler = new Handler(new FollowUsHandlerCallback(this));
	}

	@Override
	public void onAttach(final Context context) {
		super.onAttach(context);
	}

	@Override
	protected void initVariables() {
		// The same static listener the exit screen reads, taken when variables are initialised.
		exitListener = SDK7477.mExitAppListener;
	}

	@Override
	protected View initContentView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		// Inflated once and cached. The close button is shown and the help button hidden.
		if (null == mContentView) {
			mContentView = inflater.inflate(R.layout.sdk7477_fmt_followus,
					container, false);
			// header bar
			mImgLogoL = (ImageView) findViewById(R.id.sdk7477_header_logo_l);
			mImgLogoL.setVisibility(View.VISIBLE);
			mImgClose = (ImageView) findViewById(R.id.sdk7477_header_close);
			mImgClose.setOnClickListener(this);
			mImgClose.setVisibility(View.VISIBLE);
			mImgHelp = (ImageView) findViewById(R.id.sdk7477_header_help);
			mImgHelp.setOnClickListener(this);
			mImgHelp.setVisibility(View.GONE);
			// title
			mTVTitle = (TextView) findViewById(R.id.sdk7477_title_tv);
			mTVTitle.setText(getString(R.string.sdk7477_follow));
			// follow us image and button
			followImage = (ImageView) findViewById(R.id.sdk7477_followus_img);
			followButton = (Button) findViewById(R.id.sdk7477_followus_option);
			followButton.setOnClickListener(this);
		}
		return mContentView;
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onClick(final View v) {
		super.onClick(v);
		// Compared by reference with the button found in initContentView; other views go only to
		// super.onClick.
		if (v == followButton) {
			log.info("Follow Us");
		}
	}

	@Override
	public boolean getBackPressed() {
		return false;
	}

	@Override
	public void sendNetwork(final String url, final String tipMessage,
			final String... params) {
		// Makes no request and does not call the parent. Offline, it toasts and posts 1001 with
		// the message text; online, it only shows the loading dialog when a tip is given.
		if (NetworkUtils.isNetworkUnavailable(
				mContext.getApplicationContext())) {
			ToastUtil.show(mContext, getString(R.string.sdk7477_network_exception));
			Message msg = handler.obtainMessage();
			msg.obj = getString(R.string.sdk7477_network_exception);
			msg.what = msgError;
			handler.sendMessage(msg);
		} else {
			if (Util.notEmpty(tipMessage)) {
				showLoading(tipMessage, new FollowUsCancelListener(this));
			}
		}
	}

	@Override
	public void onRequestSuccess(final String url, final Object data) {
		super.onRequestSuccess(url, data);
		removeLoading();
	}

	@Override
	public void onRequestFail(final String url, final Throwable error) {
		super.onRequestFail(url, error);
		removeLoading();
		// The failure text is posted under 1001, the same code as the offline case.
		Message msg = handler.obtainMessage();
		msg.obj = error.getMessage();
		msg.what = msgError;
		handler.sendMessage(msg);
	}
}
