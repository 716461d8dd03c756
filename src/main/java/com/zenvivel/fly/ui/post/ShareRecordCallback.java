/*
 * Callback for the share record request sent by the post detail screen's share controller; the
 * context goes to ReferrerLoader, which does all the handling.
 */
package com.zenvivel.fly.ui.post;

import android.content.Context;

import com.zenvivel.fly.api.PostActionResponse;
import com.zenvivel.fly.request.ReferrerLoader;

/**
 * Callback for a post action request. Success and error both only defer to ReferrerLoader, so the
 * screen does not change.
 */
class ShareRecordCallback extends ReferrerLoader<PostActionResponse> {
    final PostDetailActivity.ShareController owner;

    ShareRecordCallback(PostDetailActivity.ShareController shareController, Context context) {
        super(context);
        this.owner = shareController;
    }

    @Override
    public void onSuccess(PostActionResponse t) {
        super.onSuccess(t);
    }

    @Override
    public void onError(Exception e, int code, String msg) {
        // No toast is shown on error, unlike CommentCreateCallback.
        super.onError(e, code, msg);
    }
}
