/*
 * Handles a row tap in the photo choice dialog, where which is the tapped row's index: row 0 calls
 * takePhotoOfType(3), row 1 calls pickPhoto, and other indices do nothing.
 */
package com.zenvivel.fly.photopicker;

import android.content.DialogInterface;

import com.android.lib.photo.PhotoProxy;

class DialogClickListener implements DialogInterface.OnClickListener {
	final PhotoDialogFactory factory;
	final PhotoProxy proxy;

	DialogClickListener(PhotoDialogFactory factory, PhotoProxy proxy) {
		this.factory = factory;
		this.proxy = proxy;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case 0:
			proxy.takePhotoOfType(3);
			break;
		case 1:
			proxy.pickPhoto();
			break;
		}
	}
}
