package com.zenvivel.fly.ui.usercenter;

import android.support.v4.app.Fragment;

import com.zenvivel.fly.api.AccountResponse;
import com.zenvivel.fly.api.Models.FriendListData;
import com.zenvivel.fly.request.ReferrerLoader;

/**
 * Fills the following list from one page response. userId holds the seq the request was sent with.
 */
class FollowingCallback extends ReferrerLoader<AccountResponse> {
    
    final long userId;
    final FollowingListFragment fragment;

    FollowingCallback(FollowingListFragment fragment, Fragment f, long userId) {
        super(f);
        this.fragment = fragment;
        this.userId = userId;
    }

    @Override
    public void onSuccess(AccountResponse r) {
        super.onSuccess(r);
        FriendListData data = r.getData();
        // The seq and last-page flag are stored first, so onLoadMore continues after this page.
        fragment.adapter.setTimestamp(data.getSeq());
        fragment.adapter.setPage(data.getLastPage());
        // the first page replaces the old items
        if (userId == 0) {
            fragment.adapter.clear();
        }
        fragment.adapter.addAll(data.getFriends());
        // A lastPage of 1 removes the load-more listener.
        fragment.setOnLoadMoreListener(data.getLastPage() == 1 ? null : fragment);
        fragment.setListShown(true);
        fragment.refresh();
    }

    @Override
    public void onError(Exception error, int statusCode, String message) {
        super.onError(error, statusCode, message);
    }

}
