/*
 * Handles the reply to a feedback submission. On success it shows a fixed toast and finishes
 * FeedbackActivity. On error it shows the server message as a toast and keeps the activity open.
 */
package com.zenvivel.fly.ui.usercenter;

import android.content.Context;

import com.android.lib.net.ApiResult;
import com.android.lib.util.UiUtils;
import com.zenvivel.fly.api.FeedbackResponse;
import com.zenvivel.fly.request.ReferrerLoader;

class FeedbackSubmitCallback extends ReferrerLoader {

	final FeedbackActivity activity;

	FeedbackSubmitCallback(FeedbackActivity activity, Context ctx) {
		super(ctx);
		this.activity = activity;
	}

	@Override 
	public void onSuccess(ApiResult data) {
		// The cast relies on the request having been sent with FeedbackResponse as its response
		// type.
		onFeedbackSent((FeedbackResponse)data);
	}

	public void onFeedbackSent(FeedbackResponse response) {
		super.onSuccess(response);
		UiUtils.showToast(activity, "发送成功");
		activity.finish();
	}

	@Override
	public void onError(Exception e, int code, String msg) {
		super.onError(e, code, msg);
		UiUtils.showToast(activity, msg);
	}
}
