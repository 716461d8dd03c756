/*
 * Contract for parsed replies: ApiRequest treats code 0 as success and passes any other code, with
 * getMessage, to onError.
 */
package com.android.lib.net;

public interface ApiResult {
	public int getCode();
	public String getMessage();
}
