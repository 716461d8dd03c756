/*
 * Sends the post/shared report for PostShareFragment.reportPostShared. Success goes through
 * onResult to ReferrerLoader.onSuccess, and errors go directly to ReferrerLoader.onError, so the
 * base class handles every outcome.
 */
package com.zenvivel.fly.ui.b;

import android.support.v4.app.Fragment;

import com.android.lib.net.ApiResult;
import com.zenvivel.fly.api.PostActionResponse;
import com.zenvivel.fly.request.ReferrerLoader;

/**
 * Response handler for the post/shared request.
 */
class PostRequestCallback extends ReferrerLoader<PostActionResponse> {

    final PostShareFragment owner;

    PostRequestCallback(PostShareFragment owner, Fragment fragment) {
        super(fragment);
        this.owner = owner;
    }

    @Override
    public void onSuccess(PostActionResponse result) {
        onResult(result);
    }

    /**
     * Passes the result to the base class; nothing else happens.
     */
    public void onResult(PostActionResponse result) {
        super.onSuccess(result);
    }

    @Override
    public void onError(Exception error, int code, String message) {
        super.onError(error, code, message);
    }
}
