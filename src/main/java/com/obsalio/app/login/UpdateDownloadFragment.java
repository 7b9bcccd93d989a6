/*
 * Shows an APK download dialog. initVariables reads the UpdateBean argument and builds the save
 * path, initContentView hides cancel for forced updates, and onActivityCreated starts
 * DownloadRunnable on a new thread. The worker and DownloadHandlerCallback share the
 * package-visible fields progress, cancelled, apkPath and handler and the progress views. Cancel,
 * a cancelled activity result and a missing argument all close with finishActivity(5).
 */
package com.obsalio.app.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obsalio.api.R;
import com.obsalio.bean.UpdateBean;
import com.obsalio.config.ServerConfig;
import com.obsalio.util.Logger;

/** Download APK Dialog. */
public final class UpdateDownloadFragment extends BaseSdkFragment implements
		View.OnClickListener {
	/** debug log. */
	final Logger log = Logger.getInstance();
	/** Cancel button. */
	private TextView cancelButton;
	/** download progress bar. */
	ProgressBar progressBar;
	/** text with progress bar. */
	TextView progressText;
	/** Storage progress. */
	int progress;
	/** if cancel. */
	boolean cancelled;
	/** APK download path. */
	private String downloadUrl;
	/** APK save directory. */
	private String downloadDir;
	/** File path. */
	String apkPath;
	/** UpdateBean. */
	private UpdateBean updateInfo;
	/** download progress. */
	private final int msgProgress;
	/** install APK. */
	private final int msgInstall;
	/** download error. */
	private final int msgError;
	/** Handler for download messages.*/
	Handler handler;

	/** Constructor.*/
	public UpdateDownloadFragment() {
		// These codes must match the literal cases 1, 2 and 3 used by DownloadHandlerCallback and
		// DownloadRunnable.
		this.msgProgress = 1;
		this.msgInstall = 2;
		this.msgError = 3;
		// Handler(Callback) binds to the looper of the constructing thread, where progress and
		// install messages are then handled.
		this.handler = new Handler(new DownloadHandlerCallback(this));
	}

	@Override
	public void onAttach(final Context context) {
		super.onAttach(context);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initVariables() {
		// Cleared here, because a true value left from an earlier cancel would end the download
		// loop after its first chunk.
		cancelled = false;
		downloadDir = ServerConfig.getInstance().getDownloadDir();
		if (null == getArguments()) {
			log.error("getArguments() is null");
			finishActivity(5);
		} else {
			// The key "KEY_FMT_EXTRAS" must hold an UpdateBean. A missing bundle or value is
			// logged and the screen closes instead.
			updateInfo = (UpdateBean) getArguments().get("KEY_FMT_EXTRAS");
			if (null == updateInfo) {
				log.error("mUpinfo is null");
				finishActivity(5);
			} else {
				downloadUrl = updateInfo.getDownloadUrl();
				log.info("apkDwonUrl:" + downloadUrl);
				// E.g. directory "/sdcard/dl" and file "game.apk" give "/sdcard/dl/game.apk".
				apkPath = downloadDir + "/" + updateInfo.getFileName();
				log.info("apkPath:" + apkPath);
			}
		}
	}

	@Override
	protected View initContentView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		if (null == mContentView) {
			mContentView = inflater.inflate(R.layout.sdk7477_dialog_download,
					container, false);
			progressBar = (ProgressBar) findViewById(R.id.sdk7477_download_pb_progress);
			progressText = (TextView) findViewById(R.id.sdk7477_download_pb_progress_text);
			cancelButton = (TextView) findViewById(R.id.sdk7477_download_btn_cancel);
			// A forced update hides the cancel button, so the download cannot be stopped from this
			// dialog.
			if (updateInfo.isForceUpdate()) {
				cancelButton.setVisibility(View.GONE);
			} else {
				cancelButton.setVisibility(View.VISIBLE);
				cancelButton.setOnClickListener(this);
			}

		}
		return mContentView;
	}

	@Override
	public void onActivityCreated(final Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Passes the url, directory and path that initVariables stored.
		new Thread(new DownloadRunnable(this, downloadUrl, downloadDir, apkPath)).start();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onClick(final View v) {
		if (v == cancelButton) {
			// DownloadRunnable reads this after each written chunk, so the download stops at the
			// next chunk boundary.
			cancelled = true;
			finishActivity(5);
		}
	}

	@Override
	public boolean getBackPressed() {
		return false;
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode,
			final Intent result) {
		super.onActivityResult(requestCode, resultCode, result);
		log.debug(result);
		switch (resultCode) {
		// RESULT_OK is left as is, while RESULT_CANCELED closes the screen with code 5.
		case Activity.RESULT_OK:
			break;
		case Activity.RESULT_CANCELED:
			finishActivity(5);
			break;
		default:
			break;
		}
	}
}
