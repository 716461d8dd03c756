/*
 * Receives a DeviceTokenResponse reply for the push helper. Success and error both go only to
 * ReferrerLoader's handling, so nothing more happens here on either result.
 */
package com.zenvivel.fly.ui.main;

import android.content.Context;

import com.zenvivel.fly.api.DeviceTokenResponse;
import com.zenvivel.fly.request.ReferrerLoader;

class NotifyCallback extends ReferrerLoader<DeviceTokenResponse> {

	final MainActivity.PushHelper parent;

	NotifyCallback(MainActivity.PushHelper parent, Context referrer) {
		super(referrer);
		this.parent = parent;
	}

	@Override
	public void onSuccess(DeviceTokenResponse response) {
		super.onSuccess(response);
	}

	@Override
	public void onError(Exception error, int code, String message) {
		super.onError(error, code, message);
	}
}
