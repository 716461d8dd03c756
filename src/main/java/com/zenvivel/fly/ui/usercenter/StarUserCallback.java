/*
 * Receives one star-user page and writes it into StarUserListFragment's adapter. It stores the
 * page's seq as the timestamp that onLoadMore sends next, and it stores the last-page flag. Unlike
 * the following list, an error also shows the server message as a toast.
 */
package com.zenvivel.fly.ui.usercenter;

import android.support.v4.app.Fragment;

import com.android.lib.util.UiUtils;
import com.zenvivel.fly.api.StarUserPageResponse;
import com.zenvivel.fly.request.ReferrerLoader;

/**
 * Fills the star user list from one page response; seq is the one the request was sent with.
 */
class StarUserCallback extends ReferrerLoader<StarUserPageResponse> {

    final StarUserListFragment fragment;
    final long seq;
    
    StarUserCallback(StarUserListFragment fragment, Fragment host, long seq) {
        super(host);
        this.fragment = fragment;
        this.seq = seq;
    }
    
    @Override
    public void onSuccess(StarUserPageResponse response) {
        super.onSuccess(response);
        StarUserPageResponse.StarUserPage page = response.getData();
        fragment.adapter.setTimestamp(page.getSeq());
        fragment.adapter.setPage(page.getLastPage());
        // the first page replaces the old items
        if (seq == 0) {
            fragment.adapter.clear();
        }
        fragment.adapter.addAll(page.getStarUsers());
        // A last-page value of 1 drops the load-more listener; otherwise the fragment stays
        // registered to request the next page.
        fragment.setOnLoadMoreListener(page.getLastPage() == 1 ? null : fragment);
        // Reveals the list hidden at creation.
        fragment.setListShown(true);
        fragment.refresh();
    }
    
    @Override
    public void onError(Exception error, int statusCode, String message) {
        super.onError(error, statusCode, message);
        UiUtils.showToast(fragment.getActivity(), message);
    }
    
}
