/*
 * Hides the album dropdown panel once its slide-out ends; BucketDropdown.toggle attaches this only
 * when closing, so the panel stays visible while the list slides away.
 */
package com.zenvivel.fly.photopicker;

import android.view.View;
import android.view.animation.Animation;

class DropdownAnimationListener implements Animation.AnimationListener {
	final PhotoListPage.BucketDropdown dropdown;

	DropdownAnimationListener(PhotoListPage.BucketDropdown dropdown) {
		this.dropdown = dropdown;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		this.dropdown.panel.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
