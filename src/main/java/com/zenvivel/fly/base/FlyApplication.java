/*
 * Application object that other classes reach through the static getInstance, holding the user
 * info, system settings and location that BaseActivity saves and restores. onCreate initialises
 * the map SDK, publishes the instance, builds fresh default state and registers the push click
 * handler. A clicked push notification reaches handlePushPayload, which posts the device details
 * from the settings to "user/version" through a PushResponseHandler; on success that handler opens
 * the matching screen. The class also supplies the storage config, photo component and list item
 * factory to the base library.
 */
package com.zenvivel.fly.base;

import android.content.Context;

import com.android.lib.app.AppConfig;
import com.android.lib.app.BaseApplication;
import com.android.lib.photo.PhotoComponent;
import com.android.lib.widget.list.ViewFactory;
import com.baidu.mapapi.SDKInitializer;
import com.zenvivel.fly.StorageHelper;
import com.zenvivel.fly.api.UserVersionResponse;
import com.zenvivel.fly.push.PushPayload;
import com.zenvivel.fly.utils.SystemSettings;
import com.zenvivel.fly.utils.UserInfo;
import com.zenvivel.fly.utils.loc.BDLocationLatLng;
import com.zenvivel.fly.utils.loc.ILocation;
import com.zenvivel.fly.widget.list.ListItemFactory;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;

public class FlyApplication extends BaseApplication {

	/**
	 * Built during field initialisation with this application, then registered with the push agent
	 * in onCreate.
	 */
	UmengNotificationClickHandler clickHandler = new PushClickHandler(this);

	@Override
	public AppConfig createConfig() {
		return new StorageHelper();
	}

	@Override
	public PhotoComponent createPhotoFactory() {
		return new PhotoFactory(this);
	}

	@Override
	public ViewFactory createListFactory() {
		return new ListItemFactory();
	}

	private static FlyApplication instance = null;

	@Override
	public void onCreate() {
		super.onCreate();
		SDKInitializer.initialize(getApplicationContext());
		// getInstance returns null until this line runs.
		instance = this;

		this.userInfo = new UserInfo();
		this.settings = new SystemSettings();
		// Settings are initialised only here; a later setSettings call replaces the object without
		// calling init.
		this.settings.init();
		this.location = new BDLocationLatLng();

		PushAgent.getInstance(this).setNotificationClickHandler(clickHandler);

	}

	public static FlyApplication getInstance() {
		return instance;
	}

	private UserInfo userInfo;
	private SystemSettings settings;
	private ILocation location;

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}

	public SystemSettings getSettings() {
		return settings;
	}

	public void setSettings(SystemSettings settings) {
		this.settings = settings;
	}

	public void setLocation(ILocation location) {
		this.location = location;
	}

	public ILocation getLocation() {
		return location;
	}



	final void handlePushPayload(Context context, PushPayload payload) {
		// The same context serves both to run the request and to start the target screen.
		PushResponseHandler handler = new PushResponseHandler(this, context,
				payload, context);

		// Reads the settings through the static instance, which is this object once onCreate has
		// run.
		SystemSettings settings = FlyApplication.getInstance().getSettings();
		UserVersionResponse.DeviceInfoRequest request = new UserVersionResponse.DeviceInfoRequest();
		request.setAppId(settings.getAppId());
		request.setApplicationVersion(settings.getApplicationVersion());
		request.setEquipmentId(settings.getEquipmentId());
		request.setChannelId(settings.getChannelId());
		request.setSystemVersion(settings.getSystemVersion());
		request.setCellBrand(settings.getCellBrand());
		request.setCellModel(settings.getCellModel());
		request.setMac(settings.getMac());
		request.setLanguage(settings.getLanguage());
		request.setDistribution(settings.getDistribution());

		handler.sendRequest("user/version", request, UserVersionResponse.class);
	}
}
