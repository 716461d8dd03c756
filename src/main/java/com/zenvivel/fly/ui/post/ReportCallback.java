/*
 * Shows the outcome of a report request made from PostDetailActivity: a success toast when it
 * succeeds, or the error message when it fails. The detail screen stays open either way.
 */
package com.zenvivel.fly.ui.post;

import android.content.Context;

import com.android.lib.util.UiUtils;
import com.zenvivel.fly.api.ActionResponse;
import com.zenvivel.fly.request.ReferrerLoader;

class ReportCallback extends ReferrerLoader<ActionResponse> {

    final PostDetailActivity activity;

    ReportCallback(PostDetailActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onSuccess(ActionResponse response) {
        super.onSuccess(response);
        UiUtils.showToast(activity, "举报成功");
    }

    @Override
    public void onError(Exception error, int what, String message) {
        super.onError(error, what, message);
        UiUtils.showToast(activity, message);
    }
}
