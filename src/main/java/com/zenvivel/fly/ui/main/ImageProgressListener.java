/*
 * Shows image load progress on the card's progress bar as a whole percent; the cast truncates, so
 * 0.427 shows as 42.
 */
package com.zenvivel.fly.ui.main;

import com.zenvivel.fly.widget.CircleProgressBar;

class ImageProgressListener implements com.android.lib.image.ImageLoader.ProgressListener {

	final ImageLoadClickListener parent;

	final CircleProgressBar progressBar;

	ImageProgressListener(ImageLoadClickListener parent,
			CircleProgressBar progressBar) {
		this.parent = parent;
		this.progressBar = progressBar;
	}

	@Override
	public void onProgress(float percent) {
		progressBar.setProgress((int) (percent * 100));
	}

}
