/*
 * Toggles one photo's selection in the host PhotoMultiSelectActivity when its grid cell is tapped,
 * then updates that cell's check mark.
 */
package com.zenvivel.fly.photopicker;

import android.view.View;
import android.widget.ImageView;

import com.android.lib.photo.PhotoMultiSelectActivity;
import com.zenvivel.fly.R;

class ThumbnailClickListener implements View.OnClickListener {
	final PhotoListPage.PhotoGridAdapter adapter;
	final String path;
	final ImageView checkView;

	ThumbnailClickListener(PhotoListPage.PhotoGridAdapter adapter, String path, ImageView checkView) {
		this.adapter = adapter;
		this.path = path;
		this.checkView = checkView;
	}

	@Override
	public void onClick(View view) {
		// The check image follows the result: HAS sets the unchecked image, NONE the checked one,
		// and any other result leaves it unchanged.
		PhotoMultiSelectActivity.SelectResult result = ((PhotoMultiSelectActivity) this.adapter.photoPage.activity).toggleSelection(path);
		if (result == PhotoMultiSelectActivity.SelectResult.HAS)
			checkView.setImageResource(R.drawable.com_check_off2);
		else if (result == PhotoMultiSelectActivity.SelectResult.NONE)
			checkView.setImageResource(R.drawable.com_check_on2);
		// In single-pick mode the first tap ends the picker with the selection.
		if (this.adapter.photoPage.singlePick){
			((PhotoMultiSelectActivity) this.adapter.photoPage.activity).finishWithSelection();
		}
	}
}
