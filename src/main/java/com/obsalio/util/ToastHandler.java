/*
 * Main-looper handler that shows its message as a centered short toast. It reuses the shared toast
 * in ToastUtil when one exists, so each call updates one toast object rather than creating
 * another.
 */
package com.obsalio.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.widget.Toast;

public final class ToastHandler extends Handler {
	private final Context context;
	private final String message;

	public ToastHandler(Looper looper, Context context, String message) {
		super(looper);
		this.context = context;
		this.message = message;
	}

	@Override
	public final void handleMessage(Message msg) {
		// The first call creates the shared toast with this handler's context, and later calls
		// keep that first context.
		if (ToastUtil.toast == null) {
			ToastUtil.toast = Toast.makeText(context, message,
					Toast.LENGTH_SHORT);
		} else {
			ToastUtil.toast.setText(message);// 这样可复用
		}
		ToastUtil.toast.setGravity(Gravity.CENTER, 0, 0);
		ToastUtil.toast.show();
	}

}
