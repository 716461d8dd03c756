package com.android.lib.adapter;

import android.view.View;

/**
 * Makes and fills one list row for DataHelper.
 */
public interface ItemHolder<T> {
	View createView(int viewType);

	void bindView(T item, int position, int viewType);
}
