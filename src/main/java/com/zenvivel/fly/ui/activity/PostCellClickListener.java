/*
 * Click listener for a post cell that opens the post's spread detail, passing the post id and its
 * sender's account id, with the cell holder's context as host.
 */
package com.zenvivel.fly.ui.activity;

import android.view.View;

import com.zenvivel.fly.api.Models.SpreadFeedItem;
import com.zenvivel.fly.utils.ActivityNavigator;

/**
 * Opens the tapped post; item.getSender() must not be null.
 */
class PostCellClickListener implements View.OnClickListener {

	/**
	 * Only its context is read, and only at click time.
	 */
	final ActivityDetailActivity.ActivityDetailCellHolder holder;
	final SpreadFeedItem item;

	PostCellClickListener(ActivityDetailActivity.ActivityDetailCellHolder holder, SpreadFeedItem item) {
		this.holder = holder;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		// Both ids are read from the item when the tap happens.
		ActivityNavigator.openSpreadDetail(holder.context, item.getId(), item.getSender().getAccountId());
	}
}
