/*
 * Handles the reply to a header follow request: success needs only the base handling, and an error
 * shows the server's message as a toast on the activity.
 */
package com.zenvivel.fly.ui.main;

import android.content.Context;

import com.android.lib.util.UiUtils;
import com.zenvivel.fly.api.RelationResponse;
import com.zenvivel.fly.request.ReferrerLoader;

class FollowCallback extends ReferrerLoader<RelationResponse> {

	final EditChoiceActivity.HeaderHolder header;

	FollowCallback(EditChoiceActivity.HeaderHolder header, Context referrer) {
		super(referrer);
		this.header = header;
	}

	@Override
	public void onSuccess(RelationResponse response) {
		super.onSuccess(response);
	}

	@Override
	public void onError(Exception error, int code, String message) {
		super.onError(error, code, message);
		UiUtils.showToast(header.activity, message);
	}
}
