/*
 * Handles the version check that VersionRequestTask starts for LauncherActivity. While the
 * launcher's webview is closed, success opens the main screen with the returned account data.
 * Failure refreshes the launch image when the error reply exists, opens login and finishes the
 * launcher. While the webview is open, either outcome is kept on the activity.
 */
package com.zenvivel.fly.ui.login;

import android.content.Context;

import com.zenvivel.fly.api.UserVersionResponse;
import com.zenvivel.fly.request.ReferrerLoader;
import com.zenvivel.fly.utils.ActivityNavigator;

class VersionCallback extends ReferrerLoader<UserVersionResponse> {
	final VersionRequestTask task;

	VersionCallback(VersionRequestTask task, Context context) {
		super(context);
		this.task = task;
	}

	@Override
	public void onSuccess(UserVersionResponse response) {
		super.onSuccess(response);
		if (!task.activity.awaitingAdResult) {
			task.activity.navigateAfterLogin(response.getData(), true, false);
		} else {
			// The launcher webview is open: keep the result until it returns
			task.activity.versionSucceeded = true;
			task.activity.versionResponse = response;
		}
	}

	@Override
	public void onError(Exception exception, UserVersionResponse errorResponse,
			int errorCode, String errMsg) {
		super.onError(exception, errorResponse, errorCode, errMsg);
		if (!task.activity.awaitingAdResult) {
			// Without an error reply the image step is skipped, but the login screen still opens.
			if (errorResponse != null) {
				task.activity.saveScreenImage(errorResponse.getData()
						.getLoadingInfo());
			}
			ActivityNavigator.startLogin(task.activity, false);
			task.activity.finish();
		} else {
			task.activity.versionSucceeded = false;
			task.activity.versionResponse = errorResponse;
		}
	}
}
