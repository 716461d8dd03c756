// Stand-in for the Umeng social SDK (sign-in and share; not served by any registry).
// WeChat, or its Moments ("circle") once setToCircle(true).
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {
	private boolean circle;

	public UMWXHandler(Context context, String appId, String appSecret) {
		super(context, SHARE_MEDIA.WEIXIN, appId, appSecret);
	}

	public void setToCircle(boolean circle) {
		this.circle = circle;
	}

	@Override
	public void addToSocialSDK() {
		UMServiceFactory.PLATFORMS.add(circle ? SHARE_MEDIA.WEIXIN_CIRCLE : SHARE_MEDIA.WEIXIN);
	}
}
