package com.zenvivel.fly.base;

import com.android.lib.photo.PhotoComponent;
import com.zenvivel.fly.R;

/**
 * Created by PhotoFactory for each getMaxNumberProvider call and keeps a reference to that
 * factory.
 */
class PhotoLayoutProvider implements PhotoComponent.MaxNumberProvider {
	final PhotoFactory factory;

	PhotoLayoutProvider(PhotoFactory factory) {
		this.factory = factory;
	}

	@Override
	public int getMaxNumber() {
		return R.layout.beauty_msg_layout;
	}
}
