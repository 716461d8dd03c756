package com.zenvivel.fly.ui.usercenter;

import android.content.Context;
import android.view.View;

import com.android.lib.net.ApiResult;
import com.zenvivel.fly.R;
import com.zenvivel.fly.api.Models.SpreadFeedItem;
import com.zenvivel.fly.api.UsercenterListResponse;
import com.zenvivel.fly.request.ReferrerLoader;

import java.util.ArrayList;

/**
 * Fills the host container with posts, and reveals the container and its title only when posts
 * exist.
 */
class UsercenterListCallback extends ReferrerLoader {

	final UsercenterActivity.ListSectionHolder host;

	UsercenterListCallback(UsercenterActivity.ListSectionHolder s, Context ctx) {
		super(ctx);
		this.host = s;
	}

	@Override 
	public void onSuccess(ApiResult data) {
		onListLoaded((UsercenterListResponse)data);
	}

	public void onListLoaded(UsercenterListResponse response) {
		super.onSuccess(response);
		host.userId = response.getData().getSeq();
		host.status = response.getData().getLastPage();
		ArrayList<SpreadFeedItem> status = response.getData().getPosts();
		// An empty page changes nothing: page info is not updated, and the title and container
		// keep their current visibility.
		if(status.size() > 0) {
			host.adapter.setPageInfo(host.userId, host.status);
			host.adapter.addItems(host.container, status);
			// Both views are made visible only after the items are added.
			host.activity.findViewById(R.id.user_info_title).setVisibility(View.VISIBLE);
			host.container.setVisibility(View.VISIBLE);
		}
	}
		
	@Override
	public void onError(Exception e, int code, String msg) {
		super.onError(e, code, msg);
	}

}
