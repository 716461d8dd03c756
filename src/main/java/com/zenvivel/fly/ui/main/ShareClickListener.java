package com.zenvivel.fly.ui.main;

import android.view.View;

import com.zenvivel.fly.model.HomeResponse;
import com.zenvivel.fly.utils.ActivityNavigator;

/**
 * Opens the card item's activity by its id, using the holder's activity as host.
 */
class ShareClickListener implements View.OnClickListener {

	final HomeResponse.ActivityBrief item;

	final MainActivity.SpreadCardHolder parent;

	ShareClickListener(MainActivity.SpreadCardHolder parent, HomeResponse.ActivityBrief item) {
		this.parent = parent;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		ActivityNavigator.openActivity(parent.activity,
				item.getId());
	}
}
