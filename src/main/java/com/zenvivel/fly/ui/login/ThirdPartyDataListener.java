/*
 * Receives the platform's user profile after authorization, together with the openId, token and
 * expiry from that step. A status of 200 with data takes screen_name as the nickname. It then
 * calls bindGuestToQQ when LoginActivity.fromGuestBind is set, and otherwise loginWithQQAccount.
 * Any other result enables the login controls again and logs the status.
 */
package com.zenvivel.fly.ui.login;

import android.widget.Toast;

import com.zenvivel.fly.utils.CommonUtils;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.Map;

class ThirdPartyDataListener implements SocializeListeners.UMDataListener {
	final LoginActivity activity;
	final String openId;
	final String accessToken;
	final String expiresIn;

	ThirdPartyDataListener(LoginActivity activity, String openId,
			String accessToken, String expiresIn) {
		super();
		this.activity = activity;
		this.openId = openId;
		this.accessToken = accessToken;
		this.expiresIn = expiresIn;
	}

	@Override
	public void onStart() {
		Toast.makeText(activity, "获取平台数据开始...",
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onComplete(int status, Map<String, Object> info) {
		if (status == 200 && info != null) {
			String nickname = (String) info.get("screen_name");
			if (activity.fromGuestBind) {
				activity.bindGuestToQQ(openId, expiresIn,
						nickname, accessToken);
			} else {
				activity.loginWithQQAccount(openId, expiresIn,
						nickname, accessToken);
			}
		} else {
			activity.setLoginEnabled(true);
			CommonUtils.log(""
					+ status);
		}
	}
}
