/*
 * ShareHandler calls one method per share outcome: success, failure or cancel.
 */
package com.zenvivel.hgame.sdk.core;

public interface ShareCallback {

	void onSuccess(ShareResult result);

	void onFail(ShareResult result);

	void onCancel(ShareResult result);

}
