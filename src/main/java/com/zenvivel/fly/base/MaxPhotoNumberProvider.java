package com.zenvivel.fly.base;

import com.android.lib.photo.PhotoComponent;

/**
 * Created by PhotoFactory for each getMaxNumberProvider call and keeps a reference to that
 * factory. The maximum is the multi-select screen's default of 9 photos.
 */
class MaxPhotoNumberProvider implements PhotoComponent.MaxNumberProvider {
	final PhotoFactory factory;

	MaxPhotoNumberProvider(PhotoFactory factory) {
		this.factory = factory;
	}

	@Override
	public int getMaxNumber() {
		return 9;
	}
}
