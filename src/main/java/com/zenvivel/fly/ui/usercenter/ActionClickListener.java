/*
 * Handles a tap on a spread row in the user center. The screen it opens depends on host.mode and
 * the item's stat counters. When it clears the item's new-comment count, it rebinds the row
 * through host.bindItem so the badge redraws. Taps in modes other than 1 to 4 do nothing. A mode-2
 * tap also does nothing unless the viewer owns the page.
 */
package com.zenvivel.fly.ui.usercenter;

import android.view.View;
import android.view.View.OnClickListener;

import com.zenvivel.fly.api.Models.SpreadFeedItem;
import com.zenvivel.fly.base.FlyApplication;
import com.zenvivel.fly.utils.ActivityNavigator;
import com.zenvivel.fly.utils.UserInfo;

class ActionClickListener implements OnClickListener {

	final UsercenterActivity.SpreadActions host;
	final SpreadFeedItem item;
	final View rowView, badgeView;
	final int index;
	
	ActionClickListener(UsercenterActivity.SpreadActions host, SpreadFeedItem item, View row, View badge, int index) {
		this.host = host;
		this.item = item;
		this.rowView = row;
		this.badgeView = badge;
		this.index = index;
	}

	@Override
	public void onClick(View v) {
		if(host.mode == 1) {
			if((item.getStat().getCountNewShared() > 0 || item.getStat().getCountNewSaved() > 0 || item.getStat().getCountNewComments() > 0) && item.getDaysLeft() > 0) {
				if(item.getStat().getCountNewComments() > 0) {
					ActivityNavigator.openSpreadDetail(host.context, item.getId(), item.getSender().getAccountId());
				} else {
					ActivityNavigator.openSpread(host.context, item.getId(), item.getSender().getAccountId(), true);
				}
				// Only the comment counter is reset. The shared and saved counters stay, so this
				// branch can be taken again on the next tap.
				item.getStat().setCountNewComments(0);
				host.bindItem(rowView, badgeView, item, index);
			} else {
				ActivityNavigator.openSpread(host.context, item.getId(), item.getSender().getAccountId(), true);
			}
		} else if(host.mode == 3 || host.mode == 4) {
			ActivityNavigator.openSpreadDetail(host.context, item.getId(), item.getSender().getAccountId());
		} else {
			UserInfo userInfo = FlyApplication.getInstance().getUserInfo();
			if(userInfo.isUser(host.activity.userId) && host.mode == 2) {
				ActivityNavigator.openSpreadDetail(host.context, item.getId(), item.getSender().getAccountId());
				// The row is rebound only when the counter actually changed.
				if(item.getStat().getCountNewComments() > 0) {
					item.getStat().setCountNewComments(0);
					host.bindItem(rowView, badgeView, item, index);
				}
			}
		}	
	}
}
