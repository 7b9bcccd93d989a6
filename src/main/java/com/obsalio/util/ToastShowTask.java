/*
 * Timer task that shows its toast each time it runs, used as the periodic task of
 * ToastLoopHandler.
 */
package com.obsalio.util;

import android.widget.Toast;

import java.util.TimerTask;

final class ToastShowTask extends TimerTask {
	private final Toast toast;

	ToastShowTask(ToastLoopHandler owner, Toast toast) {
		this.toast = toast;
	}

	@Override
	public final void run() {
		toast.show();
	}
}
