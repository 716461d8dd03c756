package com.zenvivel.fly.ui.usercenter;

import android.content.Context;

import com.android.lib.bus.BusProvider;
import com.android.lib.util.UiUtils;
import com.zenvivel.fly.api.RelationResponse;
import com.zenvivel.fly.request.ReferrerLoader;

/**
 * Handles a relation count result. It updates the badge and tells listeners about the change.
 */
class UsercenterCountCallback extends ReferrerLoader<RelationResponse> {

    final UsercenterActivity activity;
    final int type;
    
    UsercenterCountCallback(UsercenterActivity activity, Context context, int type) {
        super(context);
        this.activity = activity;
        this.type = type;
    }
    
    @Override
    public void onSuccess(RelationResponse response) {
        super.onSuccess(response);
        int count = response.getData().getCount();
        activity.updateBadge(count);
        // type is posted as the event action, together with the userId of the shown center.
        BusProvider.getDefaultBus().post(new FollowChangedEvent(type, activity.userId));
    }
    
    @Override
    public void onError(Exception error, int statusCode, String message) {
        super.onError(error, statusCode, message);
        UiUtils.showToast(activity, message);
    }

}
