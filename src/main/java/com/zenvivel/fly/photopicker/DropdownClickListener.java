/*
 * Toggles the album dropdown when its panel is tapped, but only once BucketDropdown has recorded
 * the header from an earlier header click.
 */
package com.zenvivel.fly.photopicker;

import android.view.View;

class DropdownClickListener implements View.OnClickListener {
	final PhotoListPage.BucketDropdown dropdown;

	DropdownClickListener(PhotoListPage.BucketDropdown dropdown) {
		this.dropdown = dropdown;
	}

	@Override
	public void onClick(View view) {
		if (dropdown.header != null)
			dropdown.toggle(dropdown.header);
	}
}
