/*
 * Closes the picker: a click finishes the activity held by the given PhotoListPage.
 */
package com.zenvivel.fly.photopicker;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
	final PhotoListPage page;

	CloseClickListener(PhotoListPage page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		page.activity.finish();
	}
}
