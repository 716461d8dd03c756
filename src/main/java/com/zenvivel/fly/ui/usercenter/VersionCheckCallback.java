package com.zenvivel.fly.ui.usercenter;

import android.content.Context;

import com.android.lib.net.ApiResult;
import com.android.lib.util.UiUtils;
import com.zenvivel.fly.api.SimpleResponse;
import com.zenvivel.fly.request.ReferrerLoader;

/**
 * Reply handler for the version request. Success needs nothing beyond base handling; errors are
 * shown as a toast.
 */
class VersionCheckCallback extends ReferrerLoader {

	final UsercenterActivity.BlinkState host;
	
	VersionCheckCallback(UsercenterActivity.BlinkState p, Context ctx) {
		super(ctx);
		this.host = p;
	}

	@Override 
	public void onSuccess(ApiResult data) {
		onVersionResponse((SimpleResponse)data);
	}
	
	public void onVersionResponse(SimpleResponse response) {
		super.onSuccess(response);
	}
	
	@Override
	public void onError(Exception e, int code, String msg) {
		super.onError(e, code, msg);
		// The message comes from the request error and is shown through the host activity.
		UiUtils.showToast(host.activity, msg);
	}

}
