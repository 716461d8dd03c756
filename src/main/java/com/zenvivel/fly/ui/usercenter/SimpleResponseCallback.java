/*
 * Callback for requests made by the user center's blink state host that are answered with a
 * SimpleResponse: success is cast and passed through onSimpleResponse to the base handling, and
 * errors show a toast.
 */
package com.zenvivel.fly.ui.usercenter;

import android.content.Context;

import com.android.lib.net.ApiResult;
import com.android.lib.util.UiUtils;
import com.zenvivel.fly.api.SimpleResponse;
import com.zenvivel.fly.request.ReferrerLoader;

/**
 * Reply handler for a request answered with a SimpleResponse. Success needs nothing beyond base
 * handling; errors are shown as a toast.
 */
class SimpleResponseCallback extends ReferrerLoader {

	final UsercenterActivity.BlinkState host;
	
	SimpleResponseCallback(UsercenterActivity.BlinkState host, Context ctx) {
		super(ctx);
		this.host = host;
	}

	@Override 
	public void onSuccess(ApiResult data) {
		// Every result that reaches here must be a SimpleResponse, or this cast throws
		// ClassCastException.
		onSimpleResponse((SimpleResponse)data);
	}
	
	public void onSimpleResponse(SimpleResponse response) {
		// Calls ReferrerLoader's onSuccess directly, since this class adds nothing on success.
		super.onSuccess(response);
	}
	
	@Override
	public void onError(Exception e, int code, String msg) {
		super.onError(e, code, msg);
		// The message comes from the request error and is shown through the host activity.
		UiUtils.showToast(host.activity, msg);
	}

}
