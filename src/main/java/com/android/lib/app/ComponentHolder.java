package com.android.lib.app;

import android.content.Context;

import com.android.lib.photo.PhotoComponent;
import com.android.lib.widget.list.ViewFactory;

/**
 * Process-wide registry of the application's parts, filled by BaseApplication.onCreate.
 */
public class ComponentHolder {
	private static final ComponentHolder instance = new ComponentHolder();

	Context context;
	AppConfig config;
	PhotoComponent photoComponent;
	ViewFactory viewFactory;

	public static ComponentHolder getInstance() {
		return instance;
	}

	public static ComponentHolder getComponent() {
		return instance;
	}

	public Context getContext() {
		return context;
	}

	public AppConfig getConfig() {
		return config;
	}

	public AppConfig getStorageProvider() {
		return config;
	}

	public PhotoComponent getPhotoComponent() {
		return photoComponent;
	}

	public ViewFactory getViewFactory() {
		return viewFactory;
	}
}
