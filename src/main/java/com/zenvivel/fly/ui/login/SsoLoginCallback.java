/*
 * Handles an OAuthBindResponse for LoginActivity. On success it routes through navigateAfterLogin
 * with the activity's fromGuestBind flag and never back to the login screen; on error it shows the
 * server message as a toast. Either way the login controls are enabled again afterwards.
 */
package com.zenvivel.fly.ui.login;

import android.content.Context;

import com.android.lib.util.UiUtils;
import com.zenvivel.fly.api.OAuthBindResponse;
import com.zenvivel.fly.request.ReferrerLoader;

class SsoLoginCallback extends ReferrerLoader<OAuthBindResponse> {
	final LoginActivity activity;

	SsoLoginCallback(LoginActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public void onSuccess(OAuthBindResponse response) {
		super.onSuccess(response);
		activity.navigateAfterLogin(response.data, false,activity.fromGuestBind);
		activity.setLoginEnabled(true);
	}

	@Override
	public void onError(Exception exception, int errorCode, String errMsg) {
		super.onError(exception, errorCode, errMsg);
		UiUtils.showToast(activity, errMsg);
		activity.setLoginEnabled(true);
	}
}
