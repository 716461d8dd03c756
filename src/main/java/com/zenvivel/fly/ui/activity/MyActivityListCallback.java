package com.zenvivel.fly.ui.activity;

import android.support.v4.app.Fragment;

import com.android.lib.net.ApiResult;
import com.zenvivel.fly.api.Models;
import com.zenvivel.fly.api.MyActivityListResponse;
import com.zenvivel.fly.request.ReferrerLoader;

/**
 * Same paging as ActivityListCallback, for the user's own activities.
 */
class MyActivityListCallback extends ReferrerLoader {

	final ActivityCenterListActivity.ActivityCenterListFragment fragment;
	final long seq;

	MyActivityListCallback(ActivityCenterListActivity.ActivityCenterListFragment fragment, Fragment host, long seq) {
		super(host);
		this.fragment = fragment;
		this.seq = seq;
	}

	@Override
	public void onSuccess(ApiResult result) {
		bindResult((MyActivityListResponse) result);
	}

	@Override
	public void onSuccess(Object data) {
		bindResult((MyActivityListResponse) data);
	}

	public void bindResult(MyActivityListResponse data) {
		super.onSuccess(data);

		MyActivityListResponse.ActivityListData pageData = data.getData();
		fragment.adapter.setTimestamp(pageData.getSeq());
		fragment.adapter.setPage(pageData.getLastPage());
		// Only the first page resets the list and its in-progress count.
		if (seq == 0) {
			fragment.adapter.clear();
			fragment.adapter.inProgressCount = 0;
		}

		// A last page value of 1 removes the load-more listener, so no further pages are
		// requested.
		fragment.setOnLoadMoreListener(pageData.getLastPage() == 1 ? null : fragment);

		
		if (seq == 0) {
			fragment.adapter.addAll(pageData.getActivitiesIn());
			if (!pageData.getActivitiesPrize().isEmpty()) {
				
				Models.ActivityInfo info = new Models.ActivityInfo();
				// A marker entry with status -2 goes in front of the prize activities; -3 marks
				// the ended ones below.
				info.setStatus(-2);
				
				fragment.adapter.add(info);
				
				fragment.adapter.addAll(pageData.getActivitiesPrize());
			}
			
			if (!pageData.getActivities().isEmpty()) {

				Models.ActivityInfo info = new Models.ActivityInfo();
				info.setStatus(-3);
				fragment.adapter.add(info);
				
				fragment.adapter.addAll(pageData.getActivities());
			}
		} else {
			
			// Later pages insert in-progress items at index inProgressCount, the count so far, so they
			// stay ahead of the marker sections.
			fragment.adapter.addAll(fragment.adapter.inProgressCount, pageData.getActivitiesIn());
		}
		
		// inProgressCount grows by each page's in-progress count, keeping the insertion index in step.
		fragment.adapter.inProgressCount += pageData.getActivitiesIn().size();
		fragment.refresh();
		fragment.setListShown(true);
	}

	@Override
	public void onError(Exception ex, int type, String message) {
		super.onError(ex, type, message);
		fragment.refresh();
		fragment.setListShown(true);
	}
}
