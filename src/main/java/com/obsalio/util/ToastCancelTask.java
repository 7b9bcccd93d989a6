/*
 * Timer task that hides the repeating toast and cancels its timer, which also stops the periodic
 * show task scheduled on that same timer.
 */
package com.obsalio.util;

import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

final class ToastCancelTask extends TimerTask {
	private final Toast toast;
	private final Timer timer;

	ToastCancelTask(ToastLoopHandler owner, Toast toast,
			Timer timer) {
		this.toast = toast;
		this.timer = timer;
	}

	@Override
	public final void run() {
		toast.cancel();
		timer.cancel();
	}
}
