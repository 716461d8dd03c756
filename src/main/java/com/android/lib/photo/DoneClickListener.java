package com.android.lib.photo;

import android.view.MenuItem;

/**
 * The "完成" menu item: returns the selection.
 */
class DoneClickListener implements MenuItem.OnMenuItemClickListener {
	final PhotoMultiSelectActivity activity;

	DoneClickListener(PhotoMultiSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onMenuItemClick(MenuItem item) {
		activity.finishWithSelection();
		return true;
	}
}
