/*
 * Callback for the request that saves a post from the post detail screen, built with the detail
 * activity and a context that goes to ReferrerLoader's constructor.
 */
package com.zenvivel.fly.ui.post;

import android.content.Context;

import com.zenvivel.fly.api.PostSavedResponse;
import com.zenvivel.fly.request.ReferrerLoader;

/**
 * Both overrides only call ReferrerLoader's own handling and add nothing to it.
 */
class SavePostCallback extends ReferrerLoader<PostSavedResponse>{
    final PostDetailActivity activity;

    SavePostCallback(PostDetailActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onSuccess(PostSavedResponse response) {
        super.onSuccess(response);
    }

    @Override
    public void onError(Exception error, int what, String message) {
        // Errors show no toast here, unlike the comment callbacks of the same screen.
        super.onError(error, what, message);
    }
}
