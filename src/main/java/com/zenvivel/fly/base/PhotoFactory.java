/*
 * Photo component handed to the base library by FlyApplication. Each getter builds a new object on
 * every call, and the maximum-number provider keeps a reference back to this factory.
 */
package com.zenvivel.fly.base;

import com.android.lib.photo.PhotoComponent;
import com.zenvivel.fly.photopicker.BucketGridHelper;
import com.zenvivel.fly.photopicker.PhotoDialogFactory;
import com.zenvivel.fly.photopicker.PhotoListPage;

class PhotoFactory implements PhotoComponent {
	final FlyApplication application;

	PhotoFactory(FlyApplication application) {
		this.application = application;
	}

	@Override
	public BucketPresenter getBucketPresenter() {
		return new BucketGridHelper();
	}

	@Override
	public MultiSelectPresenter getMultiSelectPresenter() {
		return new PhotoListPage();
	}

	@Override
	public DialogFactory getDialogFactory() {
		return new PhotoDialogFactory();
	}

	@Override
	public MaxNumberProvider getMaxNumberProvider() {
		return new MaxPhotoNumberProvider(this);
	}
}
