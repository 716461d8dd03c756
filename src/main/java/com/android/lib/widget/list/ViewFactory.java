/*
 * Builds the header and load-more views BounceListView installs; null skips one.
 */
package com.android.lib.widget.list;

import android.content.Context;

public interface ViewFactory {

    HeaderView createHeader(Context context);

    LoadMoreView createFooter(Context context);
}
