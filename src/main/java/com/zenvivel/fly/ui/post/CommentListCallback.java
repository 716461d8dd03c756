/*
 * Callback for one page of a post's comments: it shows the screen's guide mask, stores the page's
 * seq and last-page flag in the adapter, replaces or extends the list, and turns load-more on or
 * off.
 */
package com.zenvivel.fly.ui.post;

import android.content.Context;

import com.android.lib.util.UiUtils;
import com.zenvivel.fly.R;
import com.zenvivel.fly.api.CommentListResponse;
import com.zenvivel.fly.request.ReferrerLoader;
import com.zenvivel.fly.ui.mask.MaskHelper;

/**
 * Loads one page of a post's comments into the detail activity's adapter; the seq given to the
 * constructor decides whether earlier comments are kept.
 */
class CommentListCallback extends ReferrerLoader<CommentListResponse> {
    final PostDetailActivity detailActivity;
    /**
     * The seq this request was sent with; 0 means the first page.
     */
    final long seq;

    CommentListCallback(PostDetailActivity activity, Context context, long seq) {
        super(context);
        this.detailActivity = activity;
        this.seq = seq;
    }

    @Override
    public void onSuccess(CommentListResponse t) {
        super.onSuccess(t);
        // The mask is shown on every successful page, load-more pages included.
        MaskHelper.show(MaskHelper.MaskType.POST_DETAIL_ACTIVITY, detailActivity);

        CommentListResponse.CommentListData data = t.getData();
        // Paging state is stored before the comments are added, so the adapter already knows this
        // page's sequence and last-page flag.
        detailActivity.commentAdapter.setTimestamp(data.getSeq());
        detailActivity.commentAdapter.setPage(data.getLastPage());
        // a request starting from 0 replaces the comments shown so far
        if (seq == 0) {
            detailActivity.commentAdapter.clear();
        }
        // For example, a first page of 20 leaves 20 rows, and a following page of 15 sent with a
        // nonzero seq makes 35.
        detailActivity.commentAdapter.addAll(data.getComments());
        // A last-page flag of 1 removes the load-more listener, so no further page is requested.
        detailActivity.listFragment.setOnLoadMoreListener(data.getLastPage() == 1 ? null : detailActivity);
        detailActivity.listFragment.refresh();
        // Dispatched on every success, whatever the page held.
        detailActivity.dispatchStateWithResId(2, null, R.layout.empty_loading_empty);
    }

    @Override
    public void onError(Exception e, int code, String msg) {
        super.onError(e, code, msg);
        // An error leaves the list and the paging state as they were; only a toast is shown.
        UiUtils.showToast(detailActivity, msg);
    }

}
