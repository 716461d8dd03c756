// Stand-in for the Umeng social SDK (sign-in and share; not served by any registry).
// A platform the app registers before signing in or sharing to it.
package com.umeng.socialize.sso;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;

public class UMSsoHandler {
	public final SHARE_MEDIA platform;
	public final String appId, appKey;

	protected UMSsoHandler(Context context, SHARE_MEDIA platform, String appId, String appKey) {
		this.platform = platform;
		this.appId = appId;
		this.appKey = appKey;
	}

	public void addToSocialSDK() {
		UMServiceFactory.PLATFORMS.add(platform);
	}
}
