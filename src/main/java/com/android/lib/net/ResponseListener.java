/*
 * Callbacks that ApiRequest implements: onSuccess for code 0, onError otherwise, and getFormParams
 * to pick the body overload.
 */
package com.android.lib.net;

import java.util.ArrayList;

public interface ResponseListener<T> {
	public void onSuccess(T response);
	public void onError(Exception e, T response, int errorCode, String msg);
	public ArrayList<EntityBuilder.NameValuePair> getFormParams();
}
