// Stand-in for the Tencent WeChat open SDK (libammsdk, not served by any registry). There is no
// WeChat to hand requests to: the handle keeps the app id it was registered with and the last
// request it was given, where a test can read them. No network.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {
	/** The app id of the last registerApp call. */
	public static String registeredAppId;
	/** The last request given to sendReq. */
	public static BaseReq lastRequest;

	/**
	 * The context and the appId and checkSignature given here are ignored, and registerApp and
	 * sendReq always return true, whereas the real handle passes requests to the installed WeChat
	 * app.
	 */
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				registeredAppId = id;
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				lastRequest = req;
				return true;
			}
		};
	}
}
