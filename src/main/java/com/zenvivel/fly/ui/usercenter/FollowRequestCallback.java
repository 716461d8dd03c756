/*
 * Callback for the follow request from the user center: success passes the count in the reply to
 * the activity's badge and posts a FollowChangedEvent on the default bus, and errors show a toast.
 */
package com.zenvivel.fly.ui.usercenter;

import android.content.Context;

import com.android.lib.bus.BusProvider;
import com.android.lib.util.UiUtils;
import com.zenvivel.fly.api.RelationResponse;
import com.zenvivel.fly.request.ReferrerLoader;

/**
 * Handles the reply to a follow or unfollow. It updates the badge with the count it carries and
 * tells listeners about the change.
 */
class FollowRequestCallback extends ReferrerLoader<RelationResponse> {

    final UsercenterActivity activity;
    /**
     * The action the request asked for, set by the caller: 1 follow, 0 unfollow. The reply is not
     * read for it.
     */
    final int action;
    
    FollowRequestCallback(UsercenterActivity activity, Context context, int action) {
        super(context);
        this.activity = activity;
        this.action = action;
    }
    
    @Override
    public void onSuccess(RelationResponse response) {
        super.onSuccess(response);
        int count = response.getData().getCount();
        // updateBadge returns early on another account's center, so only one's own center shows
        // this count.
        activity.updateBadge(count);
        // The action (1 follow, 0 unfollow) is posted with the userId of the shown center.
        BusProvider.getDefaultBus().post(new FollowChangedEvent(action, activity.userId));
    }
    
    @Override
    public void onError(Exception error, int statusCode, String message) {
        super.onError(error, statusCode, message);
        // An error posts no event, so the follow button keeps its old text.
        UiUtils.showToast(activity, message);
    }

}
