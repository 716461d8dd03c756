/*
 * Opens the link stored for the launch screen image in WebviewActivity when that image is clicked.
 * It uses request code 11 and sets awaitingAdResult, so the version check result waits until the
 * webview returns. With no stored link, the click does nothing.
 */
package com.zenvivel.fly.ui.login;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.zenvivel.fly.utils.UserPrefs;

class OpenWebviewListener implements View.OnClickListener {
	final LauncherActivity activity;

	OpenWebviewListener(LauncherActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String url = UserPrefs.getScreenImgUrl(activity);
		if(!(TextUtils.isEmpty(url)) ){
			Intent intent = new Intent(activity,WebviewActivity.class);
			intent.putExtra("args_url", url);
			activity.startActivityForResult(intent,11);
			activity.awaitingAdResult = true;
		}
	}
}
