/*
 * Handles the direct login reply for LoginDirectActivity. On success it stores the typed
 * credentials and then routes by the activity's fromType. On failure it shows the server message
 * as a toast.
 */
package com.zenvivel.fly.ui.login;

import android.content.Context;
import android.text.TextUtils;

import com.android.lib.util.UiUtils;
import com.zenvivel.fly.api.DeviceRegisterResponse;
import com.zenvivel.fly.request.ReferrerLoader;
import com.zenvivel.fly.utils.UserPrefs;

class DirectLoginCallback extends ReferrerLoader<DeviceRegisterResponse> {
	final String username;
	final String password;
	final LoginDirectActivity activity;

	DirectLoginCallback(LoginDirectActivity activity, Context context,
			String username, String password) {
		super(context);
		this.activity = activity;
		this.username = username;
		this.password = password;
	}

	@Override
	public void onSuccess(DeviceRegisterResponse response) {
		super.onSuccess(response);
		UserPrefs.saveCredentials(activity, username, password);
		// "from_base_login" sends the user back to LoginActivity, and "from_base_main" opens
		// MainActivity with the guest-bind flag. No other value, and no empty value, leads to
		// navigation.
		if(!TextUtils.isEmpty(activity.fromType) ){
			if(activity.fromType.equals("from_base_login")){
				activity.navigateAfterLogin(response.data,false,false,true);
			}else if(activity.fromType.equals("from_base_main")){
				activity.navigateAfterLogin(response.data,false,true,false);
			}
		}   
	}

	@Override
	public void onError(Exception exception, int errorCode, String errMsg) {
		super.onError(exception, errorCode, errMsg);
		UiUtils.showToast(activity, errMsg);
	}
}
