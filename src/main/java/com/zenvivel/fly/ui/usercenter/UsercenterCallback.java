/*
 * Applies a page of posts to a ListSection. It stores seq and lastPage on the section, passes both
 * to the adapter, and inserts the posts at the section's position. Errors get only the base
 * handling.
 */
package com.zenvivel.fly.ui.usercenter;

import android.content.Context;

import com.android.lib.net.ApiResult;
import com.zenvivel.fly.api.Models.SpreadFeedItem;
import com.zenvivel.fly.api.UserInfoResponse;
import com.zenvivel.fly.request.ReferrerLoader;

import java.util.ArrayList;

class UsercenterCallback extends ReferrerLoader {

	final UsercenterActivity.ListSection host;

	UsercenterCallback(UsercenterActivity.ListSection host, Context ctx) {
		super(ctx);
		this.host = host;
	}

	@Override 
	public void onSuccess(ApiResult data) {
		onUserInfoLoaded((UserInfoResponse)data);
	}

	public void onUserInfoLoaded(UserInfoResponse response) {
		super.onSuccess(response);
		host.seq = response.getData().getSeq();
		host.lastPage = response.getData().getLastPage();
		ArrayList<SpreadFeedItem> posts = response.getData().getPosts();
		host.adapter.setPageInfo(host.seq, host.lastPage);
		// Unlike UsercenterListCallback, the posts are added even when the page is empty.
		host.adapter.addItems(host.position, posts);
	}
		
	@Override
	public void onError(Exception e, int code, String msg) {
		super.onError(e, code, msg);
	}

}
