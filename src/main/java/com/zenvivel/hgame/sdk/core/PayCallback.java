/*
 * PayHandler calls one method per payment outcome: success, failure or cancel.
 */
package com.zenvivel.hgame.sdk.core;

public interface PayCallback {
	void onSuccess(PayResult result);

	void onFail(PayResult result);

	void onCancel(PayResult result);
}
