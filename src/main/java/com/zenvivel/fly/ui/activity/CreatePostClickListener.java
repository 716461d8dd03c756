/*
 * Handles the positive button of the create-post dialog by opening the post menu fragment for this
 * activity, passing the activity's id and URL.
 */
package com.zenvivel.fly.ui.activity;

import android.content.DialogInterface;
import android.os.Bundle;

import com.zenvivel.fly.R;
import com.zenvivel.fly.ui.post.PostMenuFragment;

class CreatePostClickListener implements DialogInterface.OnClickListener {

	final ActivityDetailActivity activity;

	CreatePostClickListener(ActivityDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

		Bundle args = new Bundle();
		// These values come from the screen's fields, which the dialog guard requires to be set.
		args.putInt("activity_id", activity.activityId);
		args.putString("activity_url", activity.activityUrl);

		// The fragment is tagged "post_create_select" and placed in the layout_actions container.
		activity.addFragment(activity, PostMenuFragment.class.getName(), args, "post_create_select", R.id.layout_actions, true);
	}
}
