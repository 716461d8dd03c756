/*
 * Applies a page of posts to a ListSectionHolder. It always records seq and lastPage. Only a page
 * with posts is added to host.container and reveals the section title and the container. An empty
 * page leaves the section's visibility unchanged.
 */
package com.zenvivel.fly.ui.usercenter;

import android.content.Context;
import android.view.View;

import com.android.lib.net.ApiResult;
import com.zenvivel.fly.R;
import com.zenvivel.fly.api.Models.SpreadFeedItem;
import com.zenvivel.fly.api.UsercenterListResponse;
import com.zenvivel.fly.request.ReferrerLoader;

import java.util.ArrayList;

class UsercenterListCallback extends ReferrerLoader {

	final UsercenterActivity.ListSectionHolder host;

	UsercenterListCallback(UsercenterActivity.ListSectionHolder host, Context ctx) {
		super(ctx);
		this.host = host;
	}

	@Override 
	public void onSuccess(ApiResult data) {
		onListLoaded((UsercenterListResponse)data);
	}

	public void onListLoaded(UsercenterListResponse response) {
		super.onSuccess(response);
		host.seq = response.getData().getSeq();
		host.lastPage = response.getData().getLastPage();
		ArrayList<SpreadFeedItem> posts = response.getData().getPosts();
		if(posts.size() > 0) {
			host.adapter.setPageInfo(host.seq, host.lastPage);
			host.adapter.addItems(host.container, posts);
			// The title is looked up on the activity root, not inside host.container.
			host.activity.findViewById(R.id.user_info_title).setVisibility(View.VISIBLE);
			host.container.setVisibility(View.VISIBLE);
		}
	}
		
	@Override
	public void onError(Exception e, int code, String msg) {
		super.onError(e, code, msg);
	}

}
