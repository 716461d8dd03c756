/*
 * Supplies a header view to a BounceListView by inflating the comment_list_header layout with the
 * activity's inflater, without attaching it to a parent.
 */
package com.zenvivel.fly.ui.post;

import android.view.LayoutInflater;
import android.view.View;

import com.android.lib.widget.list.BounceListView;
import com.zenvivel.fly.R;

class HeaderViewFactory extends BounceListView.EmptyViewProvider {
    final PostDetailActivity activity;

    HeaderViewFactory(PostDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public View createView() {
        return LayoutInflater.from(activity).inflate(R.layout.comment_list_header, null, false);
    }
}
