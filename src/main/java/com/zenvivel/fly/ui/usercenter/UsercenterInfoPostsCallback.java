/*
 * Handles the reply to a user center info request. onSuccess casts the result and hands it to
 * onPostsLoaded, which lets the base loader handle it first, then copies the paging values onto
 * the shared SectionState and inserts the page into that state's adapter. Errors go to the base
 * loader first and then appear as a toast.
 */
package com.zenvivel.fly.ui.usercenter;

import android.content.Context;

import com.android.lib.net.ApiResult;
import com.android.lib.util.UiUtils;
import com.zenvivel.fly.api.Models.SpreadFeedItem;
import com.zenvivel.fly.api.UsercenterInfoResponse;
import com.zenvivel.fly.request.ReferrerLoader;

import java.util.ArrayList;

/**
 * Appends the page of posts that a user center info reply carries to the host adapter.
 */
class UsercenterInfoPostsCallback extends ReferrerLoader {

	final UsercenterActivity.SectionState host;

	UsercenterInfoPostsCallback(UsercenterActivity.SectionState host, Context ctx) {
		super(ctx);
		this.host = host;
	}

	@Override 
	public void onSuccess(ApiResult data) {
		// The cast assumes the request was sent for a UsercenterInfoResponse; any other ApiResult
		// throws ClassCastException here.
		onPostsLoaded((UsercenterInfoResponse)data);
	}

	public void onPostsLoaded(UsercenterInfoResponse response) {
		// The base handling runs before any host field changes.
		super.onSuccess(response);
		UsercenterInfoResponse.InfoData info = response.getData();
		// Stored on the host before the adapter gets them, so the next request can page from these
		// values.
		host.lastPage = info.getLastPage();
		host.seq = info.getSeq();
		ArrayList<SpreadFeedItem> posts = info.getPosts();
		// The adapter gets the same seq and lastPage that were just stored on the host.
		host.adapter.setPageInfo(host.seq, host.lastPage);
		// New posts are inserted at host.position, not at the end of the list.
		host.adapter.addItems(host.position, posts);
	}
		
	@Override
	public void onError(Exception e, int code, String msg) {
		super.onError(e, code, msg);
		// Errors are shown as a toast through the host activity.
		UiUtils.showToast(host.activity, msg);
	}

}
