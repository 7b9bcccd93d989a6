/*
 * On any message, starts a timer that shows the given toast at once and every 3000 ms, plus a
 * one-shot task that cancels both after duration.
 */
package com.obsalio.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import java.util.Timer;

final class ToastLoopHandler extends Handler {
	private final Toast toast;
	/**
	 * 自动消失时长，单位毫秒
	 */
	private final int duration = 1000;

	ToastLoopHandler(Looper looper, Toast toast) {
		super(looper);
		this.toast = toast;
	}

	@Override
	public final void handleMessage(Message msg) {
		Timer timer = new Timer();
		timer.schedule(new ToastShowTask(this, toast), 0L, 3000L);
		// With duration 1000, the cancel runs after one second, before the second show at 3000 ms,
		// so the toast is shown once.
		timer.schedule(new ToastCancelTask(this, toast, timer), duration);
	}

}
