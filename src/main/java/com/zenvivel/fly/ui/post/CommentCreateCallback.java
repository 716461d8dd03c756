/*
 * Callback for posting a comment on the post detail screen: on success it puts the returned
 * comment first in the list, raises the comment total by one and redraws the list; on error it
 * shows the message.
 */
package com.zenvivel.fly.ui.post;

import android.content.Context;

import com.android.lib.util.UiUtils;
import com.zenvivel.fly.api.CommentResponse;
import com.zenvivel.fly.request.ReferrerLoader;

class CommentCreateCallback extends ReferrerLoader<CommentResponse> {
    final PostDetailActivity activity;

    CommentCreateCallback(PostDetailActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onSuccess(CommentResponse t) {
        super.onSuccess(t);
        // The new comment is inserted at index 0, ahead of those shown; the label shows the
        // post's total plus one, e.g. 12 (of which 10 shown) plus 1 new gives "(13)".
        activity.commentAdapter.addAll(0, java.util.Collections.singletonList(t.getData().getComment()));
        // The pre-increment stores the new total back in the header, so the next new comment
        // counts from it.
        activity.header.commentCount.setText("(" + String.valueOf(++activity.header.commentTotal) + ")");
        activity.commentAdapter.notifyDataSetChanged();
        activity.listFragment.refresh();
    }

    @Override
    public void onError(Exception e, int code, String msg) {
        super.onError(e, code, msg);
        // On error nothing is added and the count stays as it was.
        UiUtils.showToast(activity, msg);
    }

}
