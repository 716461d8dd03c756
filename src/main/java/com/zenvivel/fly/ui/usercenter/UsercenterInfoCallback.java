/*
 * Builds the user center from one info response. It caches the response as JSON on the viewer's
 * own page, updates the unread badge, binds the profile, shows prizes when there are any, and
 * starts loading the following and fans sections. The feed loads only on the viewer's own page;
 * for anyone else its title and content are hidden. The profile holder and both sections are
 * created once and reused on later responses. A new PrizeHolder and FeedHolder are built on each
 * response.
 */
package com.zenvivel.fly.ui.usercenter;

import android.content.Context;
import android.view.View;

import com.google.gson.Gson;
import com.zenvivel.fly.R;
import com.zenvivel.fly.api.UsercenterInfoResponse;
import com.zenvivel.fly.api.UsercenterInfoResponse.UsercenterInfo;
import com.zenvivel.fly.base.FlyApplication;
import com.zenvivel.fly.request.ReferrerLoader;

class UsercenterInfoCallback extends ReferrerLoader<UsercenterInfoResponse> {

    final UsercenterActivity activity;
    
    UsercenterInfoCallback(UsercenterActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onSuccess(UsercenterInfoResponse response) {
        super.onSuccess(response);
        UsercenterInfo info = response.getData();
        if (FlyApplication.getInstance().getUserInfo().isUser(activity.userId)) {
            // Only the viewer's own data is cached under cacheKey, so viewing another user never
            // overwrites it.
            activity.cache.put(activity.cacheKey, new Gson().toJson(info));
        }
        if (activity.profileHolder == null) {
            activity.profileHolder = activity.new ProfileHolder();
        }
        int unread = info.getProfile().getUnreadCount();
        activity.updateBadge(unread);
        activity.profileHolder.bind(info);
        // With a count of 0, no holder is built, and any prizeHolder left from an earlier response
        // stays as it was.
        if (info.getVprize().getCount() > 0) {
            activity.prizeHolder = activity.new PrizeHolder(info.getVprize(), info.getInfections()
                    .getCount());
            activity.prizeHolder.show();
        }
        if (activity.followingSection == null) {
            activity.followingSection = activity.new FollowingSection();
        }
        activity.followingSection.load();
        if (activity.fansSection == null) {
            activity.fansSection = activity.new FansSection();
        }
        activity.fansSection.load();
        UsercenterActivity.FeedHolder feedHolder = activity.new FeedHolder();
        if (FlyApplication.getInstance().getUserInfo().isUser(activity.userId)) {
            // Only in this branch does the new FeedHolder load and get stored on the activity.
            feedHolder.load(0);
            activity.feedHolder = feedHolder;
        } else {
            activity.findViewById(R.id.feed_title).setVisibility(View.GONE);
            feedHolder.contentView.setVisibility(View.GONE);
        }
        activity.updateTitle(info.getStat().getTitle());
        activity.findViewById(R.id.header_shadow).setVisibility(View.VISIBLE);
    }
    
    @Override
    public void onError(Exception error, int statusCode, String message) {
        super.onError(error, statusCode, message);
    }

}
