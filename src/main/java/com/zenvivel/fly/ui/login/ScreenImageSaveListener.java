/*
 * Volley listener that writes the downloaded bytes of the screen image to the path StorageHelper
 * gives for the application, replacing any earlier file at that path.
 */
package com.zenvivel.fly.ui.login;

import com.android.volley.Response;
import com.zenvivel.fly.base.FlyApplication;
import com.zenvivel.fly.StorageHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

class ScreenImageSaveListener implements Response.Listener<byte[]> {
	final LoginBaseActivity activity;

	ScreenImageSaveListener(LoginBaseActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onResponse(byte[] data) {
		try {
			String imgPath = StorageHelper.screenImagePath(FlyApplication
					.getInstance());
			File file = new File(imgPath);
			// try-with-resources closes the stream even when write throws; an open or write
			// failure is only printed as a stack trace, and no caller is told.
			try (FileOutputStream outputStream = new FileOutputStream(file)) {
				outputStream.write(data);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
