/*
 * Callback with no arguments, signalled once initialization has finished.
 */
package com.obsalio.api;

public interface InitListener {
	public void onInitComplete();
}
