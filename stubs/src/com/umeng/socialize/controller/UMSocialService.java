// Stand-in for the Umeng social SDK (sign-in and share; not served by any registry).
// There is no network behind it. Sign-in answers for the test identity of the settings
// "umeng.uid", "umeng.token", "umeng.expires" and "umeng.name" (system properties), and is
// cancelled when "umeng.uid" is not set or the platform is not registered. A share keeps its
// content in SHARED and answers 200, or 40000 when the platform is not registered.
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UMSocialService {
	public static class Share {
		public final SHARE_MEDIA platform;
		public final BaseShareContent content;

		Share(SHARE_MEDIA platform, BaseShareContent content) {
			this.platform = platform;
			this.content = content;
		}
	}

	/** Every share made, in order. */
	public static final List<Share> SHARED = new ArrayList<Share>();

	private final Map<SHARE_MEDIA, BaseShareContent> contents = new HashMap<SHARE_MEDIA, BaseShareContent>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	UMSocialService() {
	}

	/** The content for the platform its type belongs to. */
	public void setShareMedia(BaseShareContent content) {
		String name = content.getClass().getSimpleName();
		SHARE_MEDIA platform = name.startsWith("QQ") ? SHARE_MEDIA.QQ : name.startsWith("QZone") ? SHARE_MEDIA.QZONE
				: name.startsWith("Circle") ? SHARE_MEDIA.WEIXIN_CIRCLE : SHARE_MEDIA.WEIXIN;
		contents.put(platform, content);
	}

	public void doOauthVerify(Context context, final SHARE_MEDIA platform, final SocializeListeners.UMAuthListener listener) {
		listener.onStart(platform);
		final String uid = System.getProperty("umeng.uid");
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (uid == null || !UMServiceFactory.PLATFORMS.contains(platform)) {
					listener.onCancel(platform);
					return;
				}
				Bundle value = new Bundle();
				value.putString("uid", uid);
				value.putString("access_token", System.getProperty("umeng.token", ""));
				value.putString("expires_in", System.getProperty("umeng.expires", "0"));
				listener.onComplete(value, platform);
			}
		});
	}

	/**
	 * The platform is ignored, the status is always 200 and the uid is read from umeng.uid even
	 * when it is unset, unlike the real service, which fetches the profile from the platform.
	 */
	public void getPlatformInfo(Context context, SHARE_MEDIA platform, final SocializeListeners.UMDataListener listener) {
		listener.onStart();
		handler.post(new Runnable() {
			@Override
			public void run() {
				Map<String, Object> info = new HashMap<String, Object>();
				info.put("uid", System.getProperty("umeng.uid"));
				info.put("screen_name", System.getProperty("umeng.name", ""));
				listener.onComplete(200, info);
			}
		});
	}

	public void postShare(Context context, final SHARE_MEDIA platform, final SocializeListeners.SnsPostListener listener) {
		listener.onStart();
		final boolean registered = UMServiceFactory.PLATFORMS.contains(platform);
		if (registered) {
			SHARED.add(new Share(platform, contents.get(platform)));
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onComplete(platform, registered ? 200 : 40000, new SocializeEntity());
			}
		});
	}
}
