/*
 * Scrolls the comment list to its end on click by selecting position getCount() in listFragment's
 * list view. It reaches the list through holder.activity.
 */
package com.zenvivel.fly.ui.post;

import android.view.View;

class ScrollToBottomListener implements View.OnClickListener {
    final PostDetailActivity.InputHolder holder;
    final PostDetailActivity activity;

    ScrollToBottomListener(PostDetailActivity.InputHolder inputHolder, PostDetailActivity activity) {
        this.holder = inputHolder;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        holder.activity.listFragment.getListView().setSelection(holder.activity.listFragment.getListView().getCount());
    }
}
