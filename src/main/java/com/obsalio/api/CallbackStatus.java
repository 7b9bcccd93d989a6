/*
 * Integer constants starting at 2000 that name the outcomes a callback can report.
 */
package com.obsalio.api;

public interface CallbackStatus {
	public static final int SUCCESS = 2000, FAIL = 2001, CANCEL = 2002, SWITCH_ACCOUNT_AND_RESTART = 2003;
}
