/*
 * Shows download progress as a bar and a line of text, with an optional cancel button that reports
 * through DownloadCancelListener. The views are found in onCreate, so setProgress and
 * setProgressText work only after the dialog has been shown, and setHideCancel must be called
 * before the first show. The back key and outside touches cannot close the dialog.
 */
package com.obsalio.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obsalio.api.R;

/**
 * Note：下载对话框<br>
 */
public final class DownloadDialog extends Dialog {
	private ProgressBar progressBar;
	private TextView progressText;
	private TextView cancelButton;
	/**
	 * Package-private so that DownloadCancelListener can read it on each click.
	 */
	DialogInterface.OnClickListener cancelListener;
	private Context context;
	private boolean hideCancel;

	public DownloadDialog(Context context) {
		this(context, R.style.sdk7477_dialog);
	}

	private DownloadDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sdk7477_dialog_download);
		progressBar = (ProgressBar) findViewById(R.id.sdk7477_download_pb_progress);
		progressText = (TextView) findViewById(R.id.sdk7477_download_pb_progress_text);
		cancelButton = (TextView) findViewById(R.id.sdk7477_download_btn_cancel);
		// With the cancel button hidden, the dialog can be closed only by code.
		if (hideCancel) {
			cancelButton.setVisibility(View.GONE);
		} else {
			cancelButton.setVisibility(View.VISIBLE);
			cancelButton.setOnClickListener(new DownloadCancelListener(this));
		}
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}

	public void setProgress(int progress) {
		progressBar.setProgress(progress);
	}

	public void setProgressText(String progressText) {
		this.progressText.setText(progressText);
	}

	public void setCancelListener(
			android.content.DialogInterface.OnClickListener cancelListener) {
		this.cancelListener = cancelListener;
	}

	public void setHideCancel(boolean hideCancel) {
		this.hideCancel = hideCancel;
	}

}
