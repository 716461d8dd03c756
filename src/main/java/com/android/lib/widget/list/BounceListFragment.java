/*
 * Swaps the ListView that ListFragment builds for a BounceListView at the same child index, and
 * forwards listener and refresh calls to it. Every forwarding method except refresh needs
 * onCreateView to have run first, because listView is null until then.
 */
package com.android.lib.widget.list;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;

public class BounceListFragment extends ListFragment {

    // Id of the list container view created by ListFragment
    private static final int INTERNAL_LIST_CONTAINER_ID = 0x00ff0003;

    private BounceListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        FrameLayout content = (FrameLayout) view.findViewById(INTERNAL_LIST_CONTAINER_ID);

        ListView lv = (ListView) content.findViewById(android.R.id.list);
        int idx = content.indexOfChild(lv);
        content.removeView(lv);
        listView = new BounceListView(getActivity());
        // The inner ListView takes the id ListFragment looks up, so the fragment finds the bounce
        // list in place of the removed one.
        listView.getBounceView().setId(android.R.id.list);
        content.addView(listView, idx);

        return view;
    }

    public void setOnLoadMoreListener(BounceListView.LoadMoreListener listener) {
        listView.setOnLoadMoreListener(listener);
    }

    public void setOnEmptyListener(BounceListView.EmptyViewProvider emptyProvider) {
        listView.setOnEmptyListener(emptyProvider);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        listView.setOnScrollListener(listener);
    }

    /**
     * Only turns the starting of pull gestures on or off; the listeners stay set.
     */
    public void setRefreshEnabled(boolean enabled) {
        listView.setBounceable(enabled);
    }

    /**
     * Meant for after the data changes: it ends a running refresh or load-more and adds or removes
     * the empty-view footer.
     */
    public void refresh() {
        if (listView != null) {
            listView.updateStatus();
        }
    }

}
