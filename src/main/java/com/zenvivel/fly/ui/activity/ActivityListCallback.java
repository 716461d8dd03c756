package com.zenvivel.fly.ui.activity;

import android.support.v4.app.Fragment;

import com.android.lib.net.ApiResult;
import com.zenvivel.fly.api.ActivityListResponse;
import com.zenvivel.fly.api.Models;
import com.zenvivel.fly.request.ReferrerLoader;

/**
 * Loads one page of the activity center list; page 0 rebuilds the whole list.
 */
class ActivityListCallback extends ReferrerLoader {

	final ActivityCenterListActivity.ActivityCenterListFragment adapter;
	final long page;

	ActivityListCallback(ActivityCenterListActivity.ActivityCenterListFragment adapter, Fragment host, long page) {
		super(host);
		this.adapter = adapter;
		this.page = page;
	}

	@Override
	public void onSuccess(ApiResult result) {
		bindResult((ActivityListResponse) result);
	}

	@Override
	public void onSuccess(Object data) {
		bindResult((ActivityListResponse) data);
	}

	public void bindResult(ActivityListResponse data) {
		super.onSuccess(data);

		ActivityListResponse.ActivityListPage pageData = data.getData();
		adapter.adapter.setTimestamp(pageData.getSeq());
		adapter.adapter.setPage(pageData.getLastPage());
		// Only the first page resets the list and the in-progress count kept in viewType.
		if (page == 0) {
			adapter.adapter.clear();
			adapter.adapter.viewType = 0;
		}

		// A last page value of 1 removes the load-more listener, so no further pages are
		// requested.
		adapter.setOnLoadMoreListener(pageData.getLastPage() == 1 ? null : adapter);

		
		if (page == 0) {
			adapter.adapter.addAll(pageData.getActivitiesIn());
			if (!pageData.getPrizeActivities().isEmpty()) {
				
				Models.ActivityInfo info = new Models.ActivityInfo();
				// A marker entry with status -2 goes in front of the prize activities; -3 marks
				// the ended ones below.
				info.setStatus(-2);
				
				adapter.adapter.add(info);
				
				adapter.adapter.addAll(pageData.getPrizeActivities());
			}

			if (!pageData.getActivities().isEmpty()) {
				
				Models.ActivityInfo info = new Models.ActivityInfo();
				info.setStatus(-3);
				adapter.adapter.add(info);
				
				adapter.adapter.addAll(pageData.getActivities());
			}
		} else {
			
			// Later pages insert in-progress items at index viewType, the count so far, so they
			// stay ahead of the marker sections.
			adapter.adapter.addAll(adapter.adapter.viewType, pageData.getActivitiesIn());
		}
		
		// viewType grows by each page's in-progress count, keeping the insertion index in step.
		adapter.adapter.viewType += pageData.getActivitiesIn().size();
		adapter.refresh();
		adapter.setListShown(true);
	}

	@Override
	public void onError(Exception ex, int type, String message) {
		super.onError(ex, type, message);
		adapter.refresh();
		adapter.setListShown(true);
	}
}
