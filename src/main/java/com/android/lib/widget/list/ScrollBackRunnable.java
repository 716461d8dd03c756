/*
 * Ends a refresh: it replaces the in-list header with the bounce header scrolled fully into view,
 * then animates the scroll back to 0, which slides the header away.
 */
package com.android.lib.widget.list;

import android.view.View;

class ScrollBackRunnable implements Runnable {
    
    final BounceListView listView;
    
    ScrollBackRunnable(BounceListView listView) {
        this.listView = listView;
    }
    
    @Override
    public void run() {
        listView.getBounceHeaderView().setVisibility(View.VISIBLE);
        listView.setState(BounceListView.State.RESET);
        listView.scrollTo(0, -listView.listHeaderView.getView().getHeight());
        listView.scrollBack(listView.listHeaderView.getView().getHeight());
    }
}
