/*
 * Shows the exit dialog with an ad area and two buttons, and reports the choice to the listener in
 * SDK7477.mExitAppListener. Exit records an analytics event for a logged-in user, shuts the
 * application down and calls back SUCCESS. Continue only closes the screen and calls back CANCEL.
 * Offline checks and request failures are posted as message 1001 to a handler whose callback is
 * ExitHandlerCallback. initContentView also sets up the global ImageLoader and the circular
 * display options for ad images.
 */
package com.obsalio.app.login;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.obsalio.analytics.Analytics;
import com.obsalio.api.CallbackListener;
import com.obsalio.api.CallbackStatus;
import com.obsalio.api.R;
import com.obsalio.api.SDK7477;
import com.obsalio.data.UserInfo;
import com.obsalio.util.Logger;
import com.obsalio.util.NetworkUtils;
import com.obsalio.util.ToastUtil;
import com.obsalio.util.Util;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/** Exit Game Fragment.*/
public final class ExitFragment extends BaseSdkFragment {
	/** debug log. */
	private final Logger log = Logger.getInstance();
	/** AD image. */
	private ImageView adImage;
	/** AD text. */
	private TextView adText;
	/** DisplayImageOptions. */
	private DisplayImageOptions displayOptions;
	/** Image loading listener. */
	private ImageLoadingListener animateListener = new FadeInImageListener();
	/** Exit ExitListener. */
	private CallbackListener<String> exitListener;
	/** Exit OK. */
	private final int msgExitOk;
	/** Exit Error. */
	private final int msgExitError;
	/** Handler. */
	private Handler handler;
	/** Constructor. */
	public ExitFragment() {
		// These codes must match the literal cases 1000 and 1001 in ExitHandlerCallback.
		this.msgExitOk = 1000;
		this.msgExitError = 1001;
		// Handler(Callback) binds to the looper of the thread that constructs the fragment.
		this.handler = new Handler(new ExitHandlerCallback(this));
	}

	@Override
	public void onAttach(final Context context) {
		super.onAttach(context);
	}

	@Override
	protected void initVariables() {
		// Read from a static field, so the fragment uses whatever listener is registered at this
		// point. onClick logs when it is null.
		exitListener = SDK7477.mExitAppListener;
	}

	@Override
	protected View initContentView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		if (null == mContentView) {
			mContentView = inflater.inflate(R.layout.sdk7477_fmt_exit,
					container, false);
			// header bar
			mImgLogoL = (ImageView) findViewById(R.id.sdk7477_header_logo_l);
			mImgLogoL.setVisibility(View.VISIBLE);
			mImgHelp = (ImageView) findViewById(R.id.sdk7477_header_help);
			mImgHelp.setOnClickListener(this);
			mImgHelp.setVisibility(View.VISIBLE);
			// advertising
			adImage = (ImageView) findViewById(R.id.sdk7477_exit_img_ad);
			// The ad image starts hidden, and adText scrolls within its own bounds through the
			// movement method.
			adImage.setVisibility(View.GONE);
			adText = (TextView) findViewById(R.id.sdk7477_exit_tv_ad);
			adText.setMovementMethod(ScrollingMovementMethod.getInstance());
			// exit button
			findViewById(R.id.sdk7477_exit_btn_exit).setOnClickListener(this);
			// continue button
			findViewById(R.id.sdk7477_exit_btn_continue).setOnClickListener(this);
			// Worker priority is NORM_PRIORITY - 2, i.e. 3. The disk cache holds 50 * 1024 * 1024
			// = 52,428,800 bytes under MD5-hashed file names, and LIFO order loads the most
			// recently requested image first.
			ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
					mContext)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.diskCacheSize(50 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs()
				.build();
			// ImageLoader is a process-wide singleton. If it was already initialised, the library
			// keeps the earlier configuration.
			ImageLoader.getInstance().init(config);
			// The loading, empty-uri and failure states all show the SDK logo. Images are cached
			// in memory and on disk, rotated per EXIF and drawn as a circle with a white border of
			// width 5.
			displayOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.sdk7477_icon_logo)
				.showImageForEmptyUri(R.drawable.sdk7477_icon_logo)
				.showImageOnFail(R.drawable.sdk7477_icon_logo)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.displayer(new CircleBitmapDisplayer(Color.WHITE, 5))
				.build();
		}
		return mContentView;
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onClick(final View v) {
		super.onClick(v);
		int id = v.getId();
		if (id == R.id.sdk7477_exit_btn_exit) { // 退出游戏
			// The analytics event needs a uid and username, so it is sent only when a user is
			// logged in.
			if (Util.isLogined(mContext)) {
				UserInfo user = getUserInfo();
				Analytics.getInstance().exitApp(user.getUid(), user.getUsername());
			}
			// The order is: shut the application down, close this screen, then notify the
			// listener.
			Util.exitApplication(mContext);
			finishActivity();
			if (null != exitListener) {
				exitListener.callback(CallbackStatus.SUCCESS, "success exit");
			} else {
				log.error("ListenerUtil.mExitAppListener is null");
			}
		} else if (id == R.id.sdk7477_exit_btn_continue) { // 继续游戏
			finishActivity();
			if (null != exitListener) {
				exitListener.callback(CallbackStatus.CANCEL, "cancel exit");
			} else {
				log.error("ListenerUtil.mExitAppListener is null");
			}
		}
	}

	@Override
	public boolean getBackPressed() {
		return false;
	}

	@Override
	public void sendNetwork(final String url, final String tipMessage,
			final String... params) {
		// Unlike ChangePwdFragment, this override makes no request and does not call the parent.
		// Offline, it toasts and posts 1001 with the same text; online, it only shows the loading
		// dialog for a non-empty tip.
		if (NetworkUtils.isNetworkUnavailable(
				mContext.getApplicationContext())) {
			ToastUtil.show(mContext, getString(R.string.sdk7477_network_exception));
			Message msg = handler.obtainMessage();
			msg.obj = getString(R.string.sdk7477_network_exception);
			msg.what = msgExitError;
			handler.sendMessage(msg);
		} else {
			if (Util.notEmpty(tipMessage)) {
				showLoading(tipMessage, new ExitCancelListener(this));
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
		Message msg = handler.obtainMessage();
		// error.getMessage() may be null, and that is what the handler then receives as obj.
		msg.obj = error.getMessage();
		msg.what = msgExitError;
		handler.sendMessage(msg);
	}

	/** Fades in an image the first time it is displayed. */
	private static final class FadeInImageListener extends
			SimpleImageLoadingListener {
		/** load URI.*/
		static final List<String> loadedUris = Collections
				.synchronizedList(new LinkedList<String>());

		/**
		 * Fades an image in over 500 ms only the first time its URI finishes loading. loadedUris
		 * is static and synchronised, so every instance and loader thread shares it, and it grows
		 * by one entry for each new URI.
		 */
		@Override
		public void onLoadingComplete(final String imageUri, final View view,
				final Bitmap loadedImage) {
			if (null != loadedImage) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !loadedUris.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					loadedUris.add(imageUri);
				}
			}
		}
	}
}
