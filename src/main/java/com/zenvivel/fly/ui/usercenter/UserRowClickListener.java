/*
 * Click listener for an account row built by UserSection.fill: it clears that row's unread marks
 * when there were unread messages, then opens the account's user center with its id and nickname.
 */
package com.zenvivel.fly.ui.usercenter;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvivel.fly.api.Models.FriendUser;
import com.zenvivel.fly.utils.ActivityNavigator;

/**
 * An account's row in the following or fans section: opens that account's center.
 */
class UserRowClickListener implements OnClickListener {

	final UsercenterActivity.HeaderViews host;
	final FriendUser item;
	/**
	 * The row's own unread icon and count label, hidden on tap so the row reads as seen without
	 * rebinding.
	 */
	final ImageView icon;
	final TextView label;

	UserRowClickListener(UsercenterActivity.HeaderViews host, FriendUser item, ImageView icon, TextView label) {
		this.host = host;
		this.item = item;
		this.icon = icon;
		this.label = label;
	}

	@Override
	public void onClick(View v) {
		// The unread icon and label are hidden only when unread messages exist; navigation happens
		// either way.
		if(item.getCountUnread() > 0) {
			icon.setVisibility(View.GONE);
			label.setVisibility(View.GONE);
		}
		ActivityNavigator.openUserCenter(host.activity, item.getAccountId(), item.getNickname());
	}

}
