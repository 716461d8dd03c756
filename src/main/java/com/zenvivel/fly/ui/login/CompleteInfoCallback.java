/*
 * Handles the server reply after the user completes account info in CompleteInfoActivity. On
 * success it shows a confirmation toast, stores the entered username and password, and then hands
 * the reply's account data to the activity's post-login navigation. On failure it only shows the
 * server's error message as a toast.
 */
package com.zenvivel.fly.ui.login;

import android.content.Context;
import android.text.TextUtils;

import com.android.lib.util.UiUtils;
import com.zenvivel.fly.R;
import com.zenvivel.fly.api.InitResponse;
import com.zenvivel.fly.request.ReferrerLoader;
import com.zenvivel.fly.utils.UserPrefs;

class CompleteInfoCallback extends ReferrerLoader<InitResponse> {
	final String username;
	final String password;
	final CompleteInfoActivity activity;

	CompleteInfoCallback(CompleteInfoActivity activity, Context context,
			String username, String password) {
		super(context);
		this.activity = activity;
		this.username = username;
		this.password = password;
	}

	@Override
	public void onSuccess(InitResponse response) {
		super.onSuccess(response);
		UiUtils.showToast(activity,
				activity.getString(R.string.message_complete_info_success));
		UserPrefs.saveCredentials(activity, username, password);
		// fromType picks the route. "from_base_login" goes back to LoginActivity, and
		// "from_base_main" opens MainActivity with fromGuestBind set. An empty value, or any other
		// value, navigates nowhere.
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
