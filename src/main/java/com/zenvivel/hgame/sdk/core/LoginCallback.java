/*
 * LoginHandler calls one method per login outcome: success, cancel or failure.
 */
package com.zenvivel.hgame.sdk.core;

public interface LoginCallback {

	void onSuccess(LoginResult result);

	void onCancel(LoginResult result);

	void onFail(LoginResult result);

}
