/*
 * Splash screen: shows a previously saved splash image if one exists, then after a 2 second delay
 * runs VersionRequestTask. Tapping the image opens a page through OpenWebviewListener; when a
 * WebviewActivity result comes back, handleActivityResult continues the launch from
 * versionResponse and versionSucceeded, either into the logged-in flow or to the login screen.
 * awaitingAdResult gates that path so a returned result is acted on at most once.
 */
package com.zenvivel.fly.ui.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.android.lib.app.ContentView;
import com.android.lib.util.ImageUtils;
import com.zenvivel.fly.R;
import com.zenvivel.fly.StorageHelper;
import com.zenvivel.fly.api.UserVersionResponse;
import com.zenvivel.fly.utils.ActivityNavigator;

import java.io.File;

@ContentView(R.layout.activity_launcher)
public class LauncherActivity extends LoginBaseActivity {

	UserVersionResponse versionResponse;

	boolean awaitingAdResult;
	boolean versionSucceeded;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		showSplashImage();

		Handler h = new Handler();
		// The version request starts only after 2000 ms, keeping the splash on screen at least
		// that long.
		h.postDelayed(new VersionRequestTask(this), 2000);
	}

	@Override
	protected void handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results for request code 11 are handled; WebviewActivity.finish always
		// sets RESULT_OK, so leaving the page with the back key also counts.
		if (resultCode == RESULT_OK && requestCode == 11) {
			if (awaitingAdResult && data != null
					&& data.getBooleanExtra("webview_finished", false)) {
				if (versionSucceeded && null != versionResponse) {
					navigateAfterLogin(versionResponse.getData(), true, false);
				} else {
					if (versionResponse != null) {
						// When the version call failed, the splash data is still saved before going
						// to the login screen, as VersionCallback.onError does.
						this.saveScreenImage(versionResponse.getData().getLoadingInfo());
					}
					ActivityNavigator.startLogin(this, false);
					finish();
				}

				// Cleared so a later result with the same code does not navigate again.
				awaitingAdResult = false;
			}
		}
	}

	private void showSplashImage() {
		ImageView screenImage = (ImageView) findViewById(R.id.screen_image);
		String imagePath = StorageHelper.screenImagePath(this);
		// Without a saved file the layout's logo stays visible and the image view gets no click
		// listener.
		if (new File(imagePath).exists()) {
			findViewById(R.id.launcher_logo).setVisibility(View.GONE);
			int size = this.getResources().getDisplayMetrics().widthPixels;
			// Both decode bounds are the screen width in pixels, which limits memory for large
			// images.
			Bitmap img = ImageUtils.decodeSampledBitmap(imagePath, size, size);
			if (img != null) {
				screenImage.setImageBitmap(img);
				screenImage.setOnClickListener(new OpenWebviewListener(this));
			}
		}
	}
}
