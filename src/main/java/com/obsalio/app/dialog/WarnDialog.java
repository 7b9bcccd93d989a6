/*
 * A warning dialog with a title, a scrollable message, OK and cancel buttons and an optional
 * checkbox row. The setters only store values that onCreate applies, so they must run before the
 * first show; setCancelTextRes, however, resolves its string from the context at once. The cancel
 * button appears only when a cancel listener is set. A button with no listener dismisses the
 * dialog, while a button with a listener leaves dismissing to that listener. WarnCheckListener
 * saves checkbox changes and reads the package-private context and checkBox fields.
 */
package com.obsalio.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.obsalio.api.R;

/**
 * Note：警告提示窗口<br>
 */
public final class WarnDialog extends Dialog implements View.OnClickListener {
	private Button cancelButton;
	private Button okButton;
	private TextView titleView;
	private TextView messageView;
	Context context;
	private String title;
	private String message;
	private String cancelText;
	private String okText;
	private boolean showCheck;
	private View checkLayout;
	CheckBox checkBox;
	/**
	 * Created with the dialog and attached in onCreate; it reacts only to this dialog's checkBox.
	 */
	private CompoundButton.OnCheckedChangeListener checkListener = new WarnCheckListener(this);
	private DialogInterface.OnClickListener okListener;
	private DialogInterface.OnClickListener cancelListener;

	public void setOkListener(
			android.content.DialogInterface.OnClickListener okListener) {
		this.okListener = okListener;
	}

	public void setCancelListener(
			android.content.DialogInterface.OnClickListener cancelListener) {
		this.cancelListener = cancelListener;
	}

	public void setDialogTitle(String title) {
		this.title = title;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	public void setCancelTextRes(@StringRes int stringRes) {
		cancelText = context.getString(stringRes);
	}

	public void setCancelText(String cancelText) {
		this.cancelText = cancelText;
	}

	public void setOkText(String okText) {
		this.okText = okText;
	}

	/**
	 * Must be called before the first show, because the checkbox row is hidden by default.
	 */
	public void showCheckBox() {
		showCheck = true;
	}

	private WarnDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public WarnDialog(Context context) {
		this(context, R.style.sdk7477_dialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sdk7477_dialog_warn);
		titleView = (TextView) findViewById(R.id.sdk7477_warn_tv_title);
		titleView.setText(title);
		messageView = (TextView) findViewById(R.id.sdk7477_warn_tv_msg);
		messageView.setMovementMethod(ScrollingMovementMethod.getInstance());
		messageView.setText(message);
		checkLayout = findViewById(R.id.sdk7477_warn_cbox_ll);
		checkLayout.setOnClickListener(this);
		checkBox = (CheckBox) findViewById(R.id.sdk7477_warn_cbox);
		checkBox.setOnCheckedChangeListener(checkListener);
		okButton = (Button) findViewById(R.id.sdk7477_warn_btn_ok);
		okButton.setOnClickListener(this);
		cancelButton = (Button) findViewById(R.id.sdk7477_warn_btn_cancel);
		cancelButton.setOnClickListener(this);
		// Null or empty texts keep the button labels from the layout.
		if (!TextUtils.isEmpty(okText)) {
			okButton.setText(okText);
		}
		if (!TextUtils.isEmpty(cancelText)) {
			cancelButton.setText(cancelText);
		}
		// Without a cancel listener the cancel button is hidden, so a dialog given only an OK
		// listener shows one button.
		if (null == cancelListener) {
			cancelButton.setVisibility(View.GONE);
		} else {
			cancelButton.setVisibility(View.VISIBLE);
		}
		if (showCheck) {
			checkLayout.setVisibility(View.VISIBLE);
		} else {
			checkLayout.setVisibility(View.GONE);
		}
		setCancelable(false);
		setCanceledOnTouchOutside(false);
	}

	@Override
	public void onClick(View v) {
		if (v == okButton) {
			if (null != okListener) {
				okListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
			} else {
				// With no listener set, OK simply closes the dialog.
				dismiss();
			}
		} else if (v == cancelButton) {
			if (null != cancelListener) {
				cancelListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
			} else {
				dismiss();
			}
		} else if (v == checkLayout) {
			// A tap anywhere in the row toggles the box, which fires checkListener just as a
			// direct tap on the box does.
			if (checkBox.isChecked()) {
				checkBox.setChecked(false);
			} else {
				checkBox.setChecked(true);
			}
		}
	}
}
