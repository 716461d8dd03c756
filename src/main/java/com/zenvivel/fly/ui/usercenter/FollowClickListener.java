/*
 * Handles a tap on a star user row's follow button. It swaps the button for the followed label and
 * marks the adapter's item at the row's position with relationship 2. It then asks FollowUtils to
 * change the follow with code 1 and posts a FollowChangedEvent with action 1, on which the
 * following list reloads.
 */
package com.zenvivel.fly.ui.usercenter;

import android.view.View;

import com.android.lib.bus.BusProvider;
import com.zenvivel.fly.api.Models.UserDetail;
import com.zenvivel.fly.utils.FollowUtils;

class FollowClickListener implements View.OnClickListener {

    final StarUserListFragment.StarUserHolder holder;
    final int position;
    final UserDetail user;

    FollowClickListener(StarUserListFragment.StarUserHolder holder, int position, UserDetail user) {
        this.holder = holder;
        this.position = position;
        this.user = user;
    }

    @Override
    public void onClick(View v) {
        holder.followedView.setVisibility(View.VISIBLE);
        v.setVisibility(View.GONE);
        // Relationship 2 makes a later bindView of this row keep showing the followed label
        // instead of the button.
        UserDetail listedUser = holder.fragment.adapter.getItem(position);
        listedUser.setRelationship(2);
        FollowUtils.changeFollow(holder.fragment.getActivity(), this.user.getAccountId(), 1);
        BusProvider.getDefaultBus().post(new FollowChangedEvent(1, this.user.getAccountId()));
    }

}
