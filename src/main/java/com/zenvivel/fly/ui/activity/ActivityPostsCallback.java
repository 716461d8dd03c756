/*
 * Binds each page of an activity's posts into ActivityDetailActivity's row adapter and list
 * fragment. It hides the reload view, saves the page's seq and last-page flag, then adds the posts
 * and shows the list. It turns off load-more on the last page, and an error swaps in the reload
 * view.
 */
package com.zenvivel.fly.ui.activity;

import android.content.Context;
import android.view.View;

import com.android.lib.net.ApiResult;
import com.zenvivel.fly.R;
import com.zenvivel.fly.api.PostListResponse;
import com.zenvivel.fly.request.ReferrerLoader;

/**
 * Handles one page of posts; a seq of 0 replaces the rows, anything else appends.
 */
class ActivityPostsCallback extends ReferrerLoader {

	final long seq;
	final ActivityDetailActivity activity;

	ActivityPostsCallback(ActivityDetailActivity activity, Context context, long seq) {
		super(context);
		this.activity = activity;
		this.seq = seq;
	}

	@Override
	public void onSuccess(ApiResult result) {
		// Both success overloads route to bindPosts.
		bindPosts((PostListResponse) result);
	}

	@Override
	public void onSuccess(Object data) {
		bindPosts((PostListResponse) data);
	}

	public void bindPosts(PostListResponse data) {
		super.onSuccess(data);

		// A successful page hides any reload view left by an earlier error.
		activity.findViewById(R.id.activity_reload).setVisibility(View.GONE);
		PostListResponse.PostListData pageData = data.getData();
		// The stored seq is what onLoadMore sends for the next page.
		activity.rowAdapter.setTimestamp(pageData.getSeq());
		activity.rowAdapter.setPage(pageData.getLastPage());
		if (seq == 0) {
			activity.rowAdapter.clear();
		}
		// A last-page value of 1 removes the load-more listener, so no further page is requested.
		activity.listFragment.setOnLoadMoreListener(pageData.getLastPage() == 1 ? null : activity);

		activity.rowAdapter.addAll(pageData.getPosts());
		activity.listFragment.refresh();
		activity.listFragment.setListShown(true);
	}

	@Override
	public void onError(Exception ex, int type, String message) {
		super.onError(ex, type, message);
		activity.showReloadView();
	}
}
