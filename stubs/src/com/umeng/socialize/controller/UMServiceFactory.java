// Stand-in for the Umeng social SDK (sign-in and share; not served by any registry).
package com.umeng.socialize.controller;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class UMServiceFactory {
	/** The platforms registered by the app's handlers. */
	public static final Set<SHARE_MEDIA> PLATFORMS = new CopyOnWriteArraySet<SHARE_MEDIA>();

	private static final Map<String, UMSocialService> services = new HashMap<String, UMSocialService>();

	public static synchronized UMSocialService getUMSocialService(String descriptor) {
		if (!services.containsKey(descriptor)) {
			services.put(descriptor, new UMSocialService());
		}
		return services.get(descriptor);
	}
}
