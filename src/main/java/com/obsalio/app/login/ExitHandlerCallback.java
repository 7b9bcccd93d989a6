/*
 * Receives ExitFragment's handler messages, code 1000 for success and 1001 for errors, and returns
 * false so the Handler's own handleMessage also runs.
 */
package com.obsalio.app.login;

import android.os.Handler;
import android.os.Message;

/** Exit. */
final class ExitHandlerCallback implements Handler.Callback {
	/** ExitFragment. */
	final ExitFragment owner;

	/**
	 * Constructor.
	 * @param owner param
	 */
	ExitHandlerCallback(final ExitFragment owner) {
		this.owner = owner;
	}

	@Override
	public boolean handleMessage(final Message msg) {
		switch (msg.what) {
		case 1000:

			break;
		case 1001:

			break;
		default:
			break;
		}
		return false;
	}
}
