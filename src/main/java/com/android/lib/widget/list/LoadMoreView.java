/*
 * createView builds the view added to the list; getView's visibility is toggled.
 */
package com.android.lib.widget.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public interface LoadMoreView {
    public View createView(Context context, ViewGroup parent);
    
    public View getView();
}
