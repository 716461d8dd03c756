package com.zenvivel.fly.ui.post;

import android.content.Context;

import com.android.lib.util.UiUtils;
import com.zenvivel.fly.api.CommentResponse;
import com.zenvivel.fly.request.ReferrerLoader;

class ReplyCountCallback extends ReferrerLoader<CommentResponse> {
    final PostDetailActivity activity;

    ReplyCountCallback(PostDetailActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onSuccess(CommentResponse t) {
        super.onSuccess(t);
        // New comments are inserted at index 0, ahead of those shown; the label shows the
        // adapter's total afterwards, e.g. 5 shown plus 2 new gives "(7)".
        activity.adapter.addAll(0, t.getData().getComments());
        activity.viewHolder.replyCount.setText("(" + String.valueOf(activity.adapter.getCount()) + ")");
        activity.headerHelper.refresh();
        activity.listHelper.notifyChanged();
    }

    @Override
    public void onError(Exception e, int code, String msg) {
        super.onError(e, code, msg);
        UiUtils.showToast(activity, msg);
    }

}
