/*
 * Shows the logo layout for 1.5 seconds, then runs LaunchLauncherRunnable on the main thread
 * through a Handler created in onCreate.
 */
package com.zenvivel.fly.ui.login;

import android.os.Bundle;
import android.os.Handler;

import com.android.lib.app.ContentView;
import com.zenvivel.fly.R;
import com.zenvivel.fly.base.BaseActivity;

@ContentView(R.layout.activity_logo)
public class LogoActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Handler h = new Handler();
		h.postDelayed(new LaunchLauncherRunnable(this), 1500);
	}
}
