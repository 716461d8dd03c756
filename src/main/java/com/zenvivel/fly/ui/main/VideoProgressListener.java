/*
 * Shows download progress on the card's progress bar as a whole percent, truncating the fraction.
 * For example, 0.999 shows 99, so 100 appears only at exactly 1.0.
 */
package com.zenvivel.fly.ui.main;

import com.zenvivel.fly.widget.CircleProgressBar;

class VideoProgressListener implements com.android.lib.image.ImageLoader.ProgressListener {

	final CircleProgressBar progressBar;

	final VideoDownloadClickListener parent;

	VideoProgressListener(VideoDownloadClickListener parent,
			CircleProgressBar progressBar) {
		this.parent = parent;
		this.progressBar = progressBar;
	}

	@Override
	public void onProgress(float percent) {
		progressBar.setProgress((int) (percent * 100));
	}

}
