/*
 * Builds a device description from the application's SystemSettings, field by field, and posts it
 * to the user/version endpoint. VersionCallback receives the reply and holds this task to reach
 * the LauncherActivity it was created with.
 */
package com.zenvivel.fly.ui.login;

import com.zenvivel.fly.api.UserVersionResponse;
import com.zenvivel.fly.api.UserVersionResponse.DeviceInfoRequest;
import com.zenvivel.fly.base.FlyApplication;
import com.zenvivel.fly.request.ReferrerLoader;
import com.zenvivel.fly.utils.SystemSettings;

class VersionRequestTask implements Runnable {
	final LauncherActivity activity;

	VersionRequestTask(LauncherActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		ReferrerLoader<UserVersionResponse> versionRequest = new VersionCallback(
				this, activity);
		
		SystemSettings settings = FlyApplication.getInstance().getSettings();
		DeviceInfoRequest infoRequest = new DeviceInfoRequest();
		infoRequest.setAppId(Integer.valueOf(settings.getAppId()));
		infoRequest.setApplicationVersion(settings.getApplicationVersion());
		infoRequest.setEquipmentId(settings.getEquipmentId());
		infoRequest.setChannelId(settings.getChannelId());
		infoRequest.setSystemVersion(settings.getSystemVersion());
		infoRequest.setCellBrand(settings.getCellBrand());
		infoRequest.setCellModel(settings.getCellModel());
		infoRequest.setMac(settings.getMac());
		infoRequest.setLanguage(settings.getLanguage());
		infoRequest.setDistribution(settings.getDistribution());
		// The request is sent only after every field is set. UserVersionResponse.class matches
		// VersionCallback's type parameter.
		versionRequest.sendRequest("user/version", infoRequest, UserVersionResponse.class);
	}
}
