/*
 * Receives the result of a post delete request for PostDetailActivity: on success it shows a
 * confirmation toast and finishes the activity, and on error it shows the error message and leaves
 * the screen open.
 */
package com.zenvivel.fly.ui.post;

import android.content.Context;

import com.android.lib.util.UiUtils;
import com.zenvivel.fly.api.IdStatusResponse;
import com.zenvivel.fly.request.ReferrerLoader;

class DeleteCallback extends ReferrerLoader<IdStatusResponse> {

    final PostDetailActivity activity;

    DeleteCallback(PostDetailActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onSuccess(IdStatusResponse response) {
        super.onSuccess(response);
        UiUtils.showToast(activity, "删除成功");
        activity.finish();
    }

    @Override
    public void onError(Exception error, int statusCode, String message) {
        super.onError(error, statusCode, message);
        UiUtils.showToast(activity, message);
    }
}
