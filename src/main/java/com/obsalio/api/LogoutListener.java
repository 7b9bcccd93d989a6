/*
 * Callback pair that reports a logout outcome: either plain success or an error with a message
 * string.
 */
package com.obsalio.api;

public interface LogoutListener {
	public void onLogoutSuccess();
	public void onLogoutError(String logoutMsg);
}
