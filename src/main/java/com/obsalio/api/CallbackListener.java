/*
 * Generic callback that receives an integer status code and a result value of type T.
 */
package com.obsalio.api;

public interface CallbackListener<T> {
	public void callback(int status, T value);
}
