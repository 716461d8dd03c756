/*
 * Opens LauncherActivity and then finishes LogoActivity, so pressing back from the launcher does
 * not return to the logo screen.
 */
package com.zenvivel.fly.ui.login;

import android.content.Intent;

class LaunchLauncherRunnable implements Runnable {
	final LogoActivity activity;

	LaunchLauncherRunnable(LogoActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.startActivity(new Intent(activity, LauncherActivity.class));
		activity.finish();
	}
}
