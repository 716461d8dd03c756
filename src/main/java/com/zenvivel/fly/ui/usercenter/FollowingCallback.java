/*
 * Receives one following-list page and writes it into FollowingListFragment's adapter. It stores
 * the response's seq as the adapter's timestamp, which onLoadMore sends as the next request's seq,
 * and it stores the last-page flag.
 */
package com.zenvivel.fly.ui.usercenter;

import android.support.v4.app.Fragment;

import com.zenvivel.fly.api.AccountResponse;
import com.zenvivel.fly.api.Models.FriendListData;
import com.zenvivel.fly.request.ReferrerLoader;

/**
 * Fills the following list from one page response; seq is the one the request was sent with.
 */
class FollowingCallback extends ReferrerLoader<AccountResponse> {
    
    final long seq;
    final FollowingListFragment fragment;

    FollowingCallback(FollowingListFragment fragment, Fragment host, long seq) {
        super(host);
        this.fragment = fragment;
        this.seq = seq;
    }

    @Override
    public void onSuccess(AccountResponse response) {
        super.onSuccess(response);
        FriendListData data = response.getData();
        fragment.adapter.setTimestamp(data.getSeq());
        fragment.adapter.setPage(data.getLastPage());
        // the first page replaces the old items
        if (seq == 0) {
            fragment.adapter.clear();
        }
        fragment.adapter.addAll(data.getFriends());
        // A last-page value of 1 removes the load-more listener, so reaching the end sends no more
        // requests; any other value keeps the fragment as the listener.
        fragment.setOnLoadMoreListener(data.getLastPage() == 1 ? null : fragment);
        // Reveals the list that setListShown(false) hid at creation.
        fragment.setListShown(true);
        fragment.refresh();
    }

    @Override
    public void onError(Exception error, int statusCode, String message) {
        super.onError(error, statusCode, message);
    }

}
