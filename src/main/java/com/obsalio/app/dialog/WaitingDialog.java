/*
 * A loading dialog with one message line, built completely in the constructor so that setMessage
 * works before show. The back key can cancel it but an outside touch cannot. Its window size comes
 * from 310 by 70 passed through DisplayUtils.scaleByWidth.
 */
package com.obsalio.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.TextView;

import com.obsalio.api.R;
import com.obsalio.util.DisplayUtils;

/**
 * Note：loadding窗口<br>
 */
public class WaitingDialog extends Dialog {
	private Context context;
	private TextView messageView;

	public WaitingDialog(Context context) {
		super(context, R.style.sdk7477_dialog_waiting);
		this.context = context;
		setCancelable(true);
		setCanceledOnTouchOutside(false);
		setContentView(R.layout.sdk7477_dialog_loading);
		messageView = (TextView) findViewById(R.id.sdk7477_loading_tv_txt);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = DisplayUtils.scaleByWidth(this.context, 310);
		params.height = DisplayUtils.scaleByWidth(this.context, 70);
		getWindow().setAttributes(params);
	}

	public void setMessage(String message) {
		// Null or empty messages are ignored, which keeps the layout's default text.
		if (!TextUtils.isEmpty(message)) {
			messageView.setText(message);
		}
	}
}
