/*
 * Empty view provider for the following list: the list calls createView for the view it shows when
 * it has no rows, and this inflates the following list header layout from the fragment's activity.
 */
package com.zenvivel.fly.ui.usercenter;

import android.view.LayoutInflater;
import android.view.View;

import com.android.lib.widget.list.BounceListView;
import com.zenvivel.fly.R;

/**
 * Supplies the view shown when the following list is empty.
 */
class FollowingEmptyView extends BounceListView.EmptyViewProvider {

    /**
     * Read when createView runs; getActivity is used then, so the fragment must be attached at
     * that point.
     */
    final FollowingListFragment fragment;
    
    FollowingEmptyView(FollowingListFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public View createView() {
        // Inflated with no parent. The list view attaches it.
        return LayoutInflater.from(fragment.getActivity()).inflate(R.layout.header_following_list,
                null, false);
    }

}
