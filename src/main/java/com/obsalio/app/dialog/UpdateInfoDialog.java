/*
 * Shows an update notice with the version, size, update time and a scrollable message, plus an OK
 * button and an optional cancel button. Every setter only stores a value and onCreate copies the
 * values into the views, so the setters must be called before the first show. Both buttons go
 * through onClick to the matching listener, with BUTTON_POSITIVE or BUTTON_NEGATIVE. Neither
 * button dismisses the dialog itself, so the listeners must do that. The back key and outside
 * touches are ignored.
 */
package com.obsalio.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obsalio.api.R;

/**
 * 版本升级说明提示框
 * 
 */
public final class UpdateInfoDialog extends Dialog implements View.OnClickListener {
	private Context context;
	private Button cancelButton;
	private Button okButton;
	private TextView versionView;
	private TextView sizeView;
	private TextView updateTimeView;
	private TextView messageView;
	private String version;
	private String size;
	private String updateTime;
	private String message;
	/**
	 * When true, the cancel button is hidden even if a cancel listener is set, which leaves OK as
	 * the only button.
	 */
	private boolean forceUpdate;
	private DialogInterface.OnClickListener okListener;
	private DialogInterface.OnClickListener cancelListener;

	public UpdateInfoDialog(Context context) {
		this(context, R.style.sdk7477_dialog);
	}

	private UpdateInfoDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sdk7477_dialog_upinfo);
		versionView = (TextView) findViewById(R.id.sdk7477_upinfo_tv_version);
		versionView.setText(version);
		sizeView = (TextView) findViewById(R.id.sdk7477_upinfo_tv_size);
		sizeView.setText(size);
		updateTimeView = (TextView) findViewById(R.id.sdk7477_upinfo_tv_update);
		updateTimeView.setText(updateTime);
		messageView = (TextView) findViewById(R.id.sdk7477_upinfo_tv_msg);
		// Lets a long message scroll inside the text view.
		messageView.setMovementMethod(ScrollingMovementMethod.getInstance());
		messageView.setText(message);
		cancelButton = (Button) findViewById(R.id.sdk7477_upinfo_btn_cancel);
		// Cancel appears only when a listener exists and the update is not forced. For example,
		// forceUpdate set to true with a listener still hides it.
		if (null != cancelListener && !forceUpdate) {
			cancelButton.setVisibility(View.VISIBLE);
			cancelButton.setOnClickListener(this);
		} else {
			cancelButton.setVisibility(View.GONE);
		}
		okButton = (Button) findViewById(R.id.sdk7477_upinfo_btn_ok);
		okButton.setOnClickListener(this);
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}

	@Override
	public void onClick(View v) {
		if (v == okButton) {
			// With no OK listener, the click does nothing and the dialog stays open.
			if (null != okListener) {
				okListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
			}
		} else if (v == cancelButton) {
			if (null != cancelListener) {
				cancelListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
			}
		}
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setForceUpdate(boolean forceUpdate) {
		this.forceUpdate = forceUpdate;
	}

	public void setOkListener(
			android.content.DialogInterface.OnClickListener okListener) {
		this.okListener = okListener;
	}

	public void setCancelListener(
			android.content.DialogInterface.OnClickListener cancelListener) {
		this.cancelListener = cancelListener;
	}
}
