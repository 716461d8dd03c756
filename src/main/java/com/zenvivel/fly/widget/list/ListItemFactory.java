package com.zenvivel.fly.widget.list;

import android.content.Context;

import com.android.lib.widget.list.HeaderView;
import com.android.lib.widget.list.LoadMoreView;
import com.android.lib.widget.list.ViewFactory;

/**
 * Supplies no list header and a LoadMoreItemView as the load-more footer.
 */
public class ListItemFactory implements ViewFactory {
    @Override
    public HeaderView createHeader(Context context) {
        return null;
    }

    @Override
    public LoadMoreView createFooter(Context context) {
        return new LoadMoreItemView(context);
    }
}
