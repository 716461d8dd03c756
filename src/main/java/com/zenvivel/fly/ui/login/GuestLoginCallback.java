/*
 * Callback for the guest login request: after the base handling, success moves on through the
 * login activity with the returned data, and an error shows its message as a toast.
 */
package com.zenvivel.fly.ui.login;

import android.content.Context;

import com.android.lib.util.UiUtils;
import com.zenvivel.fly.api.DeviceInfoResponse;
import com.zenvivel.fly.request.ReferrerLoader;

class GuestLoginCallback extends ReferrerLoader<DeviceInfoResponse> {

	final LoginActivity activity;

	GuestLoginCallback(LoginActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}
	
	@Override
	public void onSuccess(DeviceInfoResponse response) {
		super.onSuccess(response);
		// The second flag is always false here, and fromGuestBind is read when the reply arrives,
		// not when the request was sent.
		activity.navigateAfterLogin(response.data, false, activity.fromGuestBind);
	}

	@Override
	public void onError(Exception exception, DeviceInfoResponse errorResponse,
			int errorCode, String errMsg) {
		super.onError(exception, errorResponse, errorCode, errMsg);
		UiUtils.showToast(activity, errMsg);
	}
}
