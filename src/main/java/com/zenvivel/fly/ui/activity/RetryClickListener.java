/*
 * Retries after a load error: it hides the reload view, shows the list fragment again and
 * re-requests the activity detail, which in turn reloads the posts from the first page.
 */
package com.zenvivel.fly.ui.activity;

import android.view.View;

class RetryClickListener implements View.OnClickListener {

	final ActivityDetailActivity activity;
	final View view;

	RetryClickListener(ActivityDetailActivity activity, View view) {
		this.activity = activity;
		this.view = view;
	}

	@Override
	public void onClick(View v) {
		// The view was stored when the listener was attached, so this hides the reload view even
		// when v refers to something else.
		view.setVisibility(View.GONE);
		activity.showFragment("listview");

		ActivityDetailActivity.requestActivity(activity, activity.activityId);
	}
}
