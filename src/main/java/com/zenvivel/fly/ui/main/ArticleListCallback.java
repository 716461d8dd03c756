/*
 * Handles the reply to an article-list request for EditChoiceActivity. It stores the paging cursor
 * and last-page flag in the adapter, binds the header user, replaces or appends the rows, and
 * turns load-more on or off before showing the list.
 */
package com.zenvivel.fly.ui.main;

import android.support.v4.app.Fragment;

import com.zenvivel.fly.api.ArticleResponse;
import com.zenvivel.fly.request.ReferrerLoader;

class ArticleListCallback extends ReferrerLoader<ArticleResponse> {

	final EditChoiceActivity activity;

	final long seq;

	ArticleListCallback(EditChoiceActivity activity, Fragment fragment,
			long seq) {
		super(fragment);
		this.activity = activity;
		this.seq = seq;
	}

	@Override
	public void onSuccess(ArticleResponse response) {

		super.onSuccess(response);

		ArticleResponse.ArticleListData data = response.getData();

		activity.adapter.setTimestamp(data.getSeq());
		activity.adapter.setPage(data.getLastPage());

		activity.headerHolder.bind(data.getStarUser());

		// A seq of 0 marks a first load, so the old rows are cleared before the new ones are
		// added.
		if (seq == 0L) {
			activity.adapter.clear();
		}
		activity.adapter.addAll(data.getArticles());
		// A last page of 1 removes the listener, so reaching the end loads nothing more.
		activity.listFragment
				.setOnLoadMoreListener(data.getLastPage() == 1 ? null
						: activity);
		activity.listFragment.refresh();
		activity.listFragment.setListShown(true);
	}

	@Override
	public void onError(Exception error, int code, String message) {
		super.onError(error, code, message);
	}

}
