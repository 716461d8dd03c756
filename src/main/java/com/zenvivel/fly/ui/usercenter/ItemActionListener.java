package com.zenvivel.fly.ui.usercenter;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvivel.fly.api.Models.FriendUser;
import com.zenvivel.fly.utils.ActivityNavigator;

class ItemActionListener implements OnClickListener {

	final UsercenterActivity.HeaderViews host;
	final FriendUser item;
	final ImageView icon;
	final TextView label;

	ItemActionListener(UsercenterActivity.HeaderViews p, FriendUser u, ImageView i, TextView t) {
		this.host = p;
		this.item = u;
		this.icon = i;
		this.label = t;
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
