/*
 * Handles the post-detail response by binding the returned feed item into the activity's header
 * and updating the menu, then starting the comment load. Errors show the message as a toast.
 */
package com.zenvivel.fly.ui.post;

import android.content.Context;

import com.android.lib.util.UiUtils;
import com.zenvivel.fly.api.Models;
import com.zenvivel.fly.api.PostDetailResponse;
import com.zenvivel.fly.request.ReferrerLoader;
import com.zenvivel.fly.utils.ActivityNavigator;

class PostDetailLoadCallback extends ReferrerLoader<PostDetailResponse>{

    final PostDetailActivity activity;
    final long postId;

    PostDetailLoadCallback(PostDetailActivity activity, Context context,long postId) {
        super(context);
        this.activity = activity;
        this.postId = postId;
    }

    @Override
    public void onSuccess(PostDetailResponse response) {

        super.onSuccess(response);
        Models.ActivityFeedItem feedItem = response.getData();
        // The menu is refreshed from the header's isRepost and hasVideo after the item is bound.
        activity.header.bind(feedItem);
        activity.updateMenu(activity.header.isRepost,activity.header.hasVideo);

        // Comments are requested only after the post has loaded, with 0 as the first argument.
        activity.loadComments(0, postId);
    }

    @Override
    public void onError(Exception error, int statusCode, String message) {
        super.onError(error, statusCode, message);
        UiUtils.showToast(activity,message);

        // Only status code -3 also opens the login screen and closes this one; any other error
        // just shows the toast.
        if(statusCode == -3){
            ActivityNavigator.startLogin(activity, false);
            activity.finish();
        }

    }
}
