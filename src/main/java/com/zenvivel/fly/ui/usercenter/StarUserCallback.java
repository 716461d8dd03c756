package com.zenvivel.fly.ui.usercenter;

import android.support.v4.app.Fragment;

import com.android.lib.util.UiUtils;
import com.zenvivel.fly.api.StarUserPageResponse;
import com.zenvivel.fly.request.ReferrerLoader;

/**
 * Fills the star user list from one page response. userId holds the seq the request was sent with,
 * not an account id.
 */
class StarUserCallback extends ReferrerLoader<StarUserPageResponse> {

    final StarUserListFragment fragment;
    final long userId;
    
    StarUserCallback(StarUserListFragment fragment, Fragment f, long userId) {
        super(f);
        this.fragment = fragment;
        this.userId = userId;
    }
    
    @Override
    public void onSuccess(StarUserPageResponse r) {
        super.onSuccess(r);
        StarUserPageResponse.StarUserPage page = r.getData();
        // The seq and last-page flag are stored before the items, so the next onLoadMore reads
        // this page's seq.
        fragment.adapter.setTimestamp(page.getSeq());
        fragment.adapter.setPage(page.getLastPage());
        // the first page replaces the old items
        if (userId == 0) {
            fragment.adapter.clear();
        }
        fragment.adapter.addAll(page.getStarUsers());
        // A lastPage of 1 removes the load-more listener, so no further pages are asked for.
        fragment.setOnLoadMoreListener(page.getLastPage() == 1 ? null : fragment);
        fragment.setListShown(true);
        fragment.refresh();
    }
    
    @Override
    public void onError(Exception error, int statusCode, String message) {
        super.onError(error, statusCode, message);
        UiUtils.showToast(fragment.getActivity(), message);
    }
    
}
