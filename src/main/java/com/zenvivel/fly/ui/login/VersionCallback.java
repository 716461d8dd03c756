package com.zenvivel.fly.ui.login;

import android.content.Context;

import com.zenvivel.fly.api.DeviceInfoResponse2;
import com.zenvivel.fly.request.ReferrerLoader;
import com.zenvivel.fly.utils.ActivityNavigator;

class VersionCallback extends ReferrerLoader<DeviceInfoResponse2> {
	final VersionRequestTask task;

	VersionCallback(VersionRequestTask task, Context context) {
		super(context);
		this.task = task;
	}

	@Override
	public void onSuccess(DeviceInfoResponse2 response) {
		super.onSuccess(response);
		if (!task.activity.webviewOpened) {
			task.activity.navigateAfterLogin(response.getData(), true, false);
		} else {
			// The launcher webview is open: keep the result until it returns
			task.activity.versionSuccess = true;
			task.activity.versionResponse = response;
		}
	}

	@Override
	public void onFailure(Exception exception, DeviceInfoResponse2 errorResponse,
			int errorCode, String errMsg) {
		super.onFailure(exception, errorResponse, errorCode, errMsg);
		if (!task.activity.webviewOpened) {
			if (errorResponse != null) {
				task.activity.saveSsoAccount(errorResponse.getData()
						.getLoadingInfo());
			}
			ActivityNavigator.startEntry(task.activity, false);
			task.activity.finish();
		} else {
			task.activity.versionSuccess = false;
			task.activity.versionResponse = errorResponse;
		}
	}
}
