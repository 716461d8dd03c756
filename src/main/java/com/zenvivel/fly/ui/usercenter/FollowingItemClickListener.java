/*
 * Handles a tap on a following row's avatar: it clears the row's unread badge and count, zeroes
 * the item's count, then opens that user's user center.
 */
package com.zenvivel.fly.ui.usercenter;

import android.view.View;

import com.zenvivel.fly.api.Models.FriendUser;
import com.zenvivel.fly.utils.ActivityNavigator;

class FollowingItemClickListener implements View.OnClickListener {
    
    final FollowingListFragment.FollowingHolder holder;
    final FriendUser user;
    
    FollowingItemClickListener(FollowingListFragment.FollowingHolder holder, FriendUser user) {
        this.holder = holder;
        this.user = user;
    }
    
    @Override
    public void onClick(View v) {
        // Zeroing the count on the item keeps the badge hidden when bindView runs for this row
        // again.
        if (user.getCountUnread() > 0) {
            holder.countBadge.setVisibility(View.GONE);
            holder.countText.setVisibility(View.GONE);
            user.setCountUnread(0);
        }
        ActivityNavigator.openUserCenter(holder.context, user.getAccountId(), user.getNickname());
    }
    
}
