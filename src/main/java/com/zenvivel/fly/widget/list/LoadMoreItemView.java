package com.zenvivel.fly.widget.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.lib.widget.list.LoadMoreView;
import com.zenvivel.fly.R;

/**
 * Supplies the footer row for a list's load-more control. createView inflates list_item_load_more
 * without attaching it to the list, and getView returns the base_load_more_btn inside that row.
 * The constructor stores nothing; createView uses the context it is given.
 */
public class LoadMoreItemView implements LoadMoreView {
    View itemView;

    public LoadMoreItemView(Context context) {
    }

    @Override
    public View createView(Context context, ViewGroup listView) {
        // The inflated view is not attached to listView here. The layout must contain
        // base_load_more_btn.
        itemView = LayoutInflater.from(context).inflate(R.layout.list_item_load_more, listView, false);
        return itemView;
    }

    @Override
    public View getView() {
        // itemView is set by createView, which must run first.
        return itemView.findViewById(R.id.base_load_more_btn);
    }
}
