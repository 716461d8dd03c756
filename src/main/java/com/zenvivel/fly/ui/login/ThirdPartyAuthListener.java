/*
 * Follows a social platform authorization started from LoginActivity, showing a short toast at
 * each step. The login controls are disabled when authorization starts and enabled again on error,
 * on cancel or when a result has no uid. A result with a uid goes with its token and expiry to
 * authorizePlatform, and the controls stay disabled here.
 */
package com.zenvivel.fly.ui.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;

class ThirdPartyAuthListener implements SocializeListeners.UMAuthListener {
	final LoginActivity activity;

	ThirdPartyAuthListener(LoginActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onStart(SHARE_MEDIA platform) {
		Toast.makeText(activity, "", Toast.LENGTH_SHORT)
				.show();
		activity.setLoginEnabled(false);
	}

	@Override
	public void onError(SocializeException socializeException,
			SHARE_MEDIA platform) {
		Toast.makeText(activity, "",
				Toast.LENGTH_SHORT).show();
		activity.setLoginEnabled(true);
	}

	@Override
	public void onComplete(Bundle value, SHARE_MEDIA platform) {
		// uid is the only field checked. access_token and expires_in are passed on even when
		// missing, in which case Bundle.getString gives null.
		String uid = value.getString("uid");
		if (!TextUtils.isEmpty(uid)) {
			String accessToken = value.getString("access_token");
			String expiresIn = value.getString("expires_in");
			activity.authorizePlatform(platform, uid, expiresIn, accessToken);
		} else {
			Toast.makeText(activity, "",
					Toast.LENGTH_SHORT).show();
			activity.setLoginEnabled(true);
		}
	}

	@Override
	public void onCancel(SHARE_MEDIA platform) {
		Toast.makeText(activity, "",
				Toast.LENGTH_SHORT).show();
		activity.setLoginEnabled(true);
	}
}
