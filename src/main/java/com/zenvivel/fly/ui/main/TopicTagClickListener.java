/*
 * Click listener on a card's topic tag that opens the activity detail screen for the tagged
 * activity's id.
 */
package com.zenvivel.fly.ui.main;

import android.view.View;

import com.zenvivel.fly.api.Models;
import com.zenvivel.fly.utils.ActivityNavigator;

/**
 * Opens the card item's activity by its id, using the holder's activity as host.
 */
class TopicTagClickListener implements View.OnClickListener {

	/**
	 * Captured when the card is bound; a card bound to another item needs a new listener.
	 */
	final Models.ActivityBrief item;

	final MainActivity.SpreadCardHolder parent;

	TopicTagClickListener(MainActivity.SpreadCardHolder parent, Models.ActivityBrief item) {
		this.parent = parent;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		ActivityNavigator.openActivityDetail(parent.activity,
				item.getId());
	}
}
