package com.zenvivel.fly.ui.usercenter;

import android.view.View;
import android.view.View.OnClickListener;

import com.zenvivel.fly.api.Models.ActivityInfo;
import com.zenvivel.fly.utils.ActivityNavigator;

class ProfileClickListener implements OnClickListener {

	final UsercenterActivity.HeaderViews host;
	final ActivityInfo item;

	ProfileClickListener(UsercenterActivity.HeaderViews p, ActivityInfo info) {
		this.host = p;
		this.item = info;
	}

	@Override
	public void onClick(View v) {
		// Opens the info screen for the id captured when this listener was created.
		ActivityNavigator.openActivityDetail(host.activity, item.getId());
	}
}
