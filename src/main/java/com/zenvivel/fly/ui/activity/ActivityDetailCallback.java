/*
 * Handles the activity-detail response: it fills the header, opens or hides the create-post menu
 * item, records the rule type and then requests the first page of posts. On an error it shows the
 * screen's reload view instead.
 */
package com.zenvivel.fly.ui.activity;

import android.content.Context;

import com.android.lib.net.ApiResult;
import com.zenvivel.fly.api.ActivityResponse;
import com.zenvivel.fly.api.Models;
import com.zenvivel.fly.request.ReferrerLoader;

class ActivityDetailCallback extends ReferrerLoader {

	final int activityId;
	final ActivityDetailActivity activity;

	ActivityDetailCallback(ActivityDetailActivity activity, Context context, int id) {
		super(context);
		this.activity = activity;
		this.activityId = id;
	}

	@Override
	public void onSuccess(ApiResult result) {
		// Both success overloads route to bindDetail, so either delivery path binds the same way.
		bindDetail((ActivityResponse) result);
	}

	@Override
	public void onSuccess(Object data) {
		bindDetail((ActivityResponse) data);
	}

	public void bindDetail(ActivityResponse data) {
		// The base class handles the response first, before the screen is updated.
		super.onSuccess(data);

		Models.ActivityInfo info = data.getData().getActivity();
		activity.headerHolder.bindHeader(info);

		// The flag covers a menu created later, and the direct update covers a menu that already
		// exists, so either order of menu creation and response works.
		activity.activityOpen = info.getStatus() == 0;
		if (activity.optionsMenu != null) {
			activity.optionsMenu.findItem(ActivityDetailActivity.ITEM_CREATE).setVisible(info.getStatus() == 0);
		}

		activity.activityType = info.getRuleType();

		// Seq 0 marks a first page, which clears the rows before adding.
		ActivityDetailActivity.requestPosts(activity, activityId, 0L);
	}

	@Override
	public void onError(Exception ex, int type, String message) {
		super.onError(ex, type, message);
		// Hides the list and offers a retry that repeats the detail request.
		activity.showReloadView();
	}
}
