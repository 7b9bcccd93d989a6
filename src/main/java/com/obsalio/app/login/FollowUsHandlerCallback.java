/*
 * Maps FollowUsFragment's handler codes to calls on its exitListener. Both 1000 and 1001 call it
 * with CallbackStatus.SUCCESS and an empty message, and false is returned so the Handler's own
 * handleMessage also runs.
 */
package com.obsalio.app.login;

import android.os.Handler;
import android.os.Message;

import com.obsalio.api.CallbackStatus;

/** FollowUs Callback. */
final class FollowUsHandlerCallback implements Handler.Callback {
	/** FollowUsFragment. */
	final FollowUsFragment owner;

	/**
	 * Constructor.
	 * @param owner param
	 */
	FollowUsHandlerCallback(final FollowUsFragment owner) {
		this.owner = owner;
	}

	@Override
	public boolean handleMessage(final Message msg) {
		switch (msg.what) {
		case 1000:
			// follow Us success
			owner.exitListener.callback(CallbackStatus.SUCCESS, "");
			break;
		case 1001:
			// follow Us error
			owner.exitListener.callback(CallbackStatus.SUCCESS, "");
			break;
		default:
			break;
		}
		return false;
	}
}
