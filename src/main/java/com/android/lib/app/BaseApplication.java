package com.android.lib.app;

import android.app.Application;

import com.android.lib.photo.PhotoComponent;
import com.android.lib.widget.list.ViewFactory;

/**
 * Fills ComponentHolder from the factory methods the application supplies.
 */
public abstract class BaseApplication extends Application {

	public abstract AppConfig createConfig();

	public abstract PhotoComponent createPhotoFactory();

	public abstract ViewFactory createListFactory();

	@Override
	public void onCreate() {
		super.onCreate();
		ComponentHolder holder = ComponentHolder.getInstance();
		holder.context = getApplicationContext();
		holder.config = createConfig();
		holder.photoComponent = createPhotoFactory();
		holder.viewFactory = createListFactory();
	}
}
