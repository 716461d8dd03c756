/*
 * Click listener for one joined activity row, built by ProfileHolder.bind for each activity, that
 * opens the activity detail for that row.
 */
package com.zenvivel.fly.ui.usercenter;

import android.view.View;
import android.view.View.OnClickListener;

import com.zenvivel.fly.api.Models.ActivityInfo;
import com.zenvivel.fly.utils.ActivityNavigator;

/**
 * A joined activity's row in the user center: opens that activity.
 */
class JoinedActivityClickListener implements OnClickListener {

	/**
	 * Supplies the UsercenterActivity used as the navigation context.
	 */
	final UsercenterActivity.HeaderViews host;
	final ActivityInfo item;

	JoinedActivityClickListener(UsercenterActivity.HeaderViews host, ActivityInfo item) {
		this.host = host;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		// Opens the activity detail for the id captured when this listener was created.
		ActivityNavigator.openActivityDetail(host.activity, item.getId());
	}
}
