/*
 * Hides the progress bar that ImageLoadClickListener showed once the load reports back. The
 * response itself is not inspected, because the loader delivers the image to its target view.
 */
package com.zenvivel.fly.ui.main;

import android.view.View;

import com.android.lib.image.ImageLoader;
import com.zenvivel.fly.widget.CircleProgressBar;

class ImageLoadDoneCallback implements ImageLoader.ImageLoadedListener {

	final CircleProgressBar progressBar;

	final ImageLoadClickListener parent;

	ImageLoadDoneCallback(ImageLoadClickListener parent,
			CircleProgressBar progressBar) {
		this.parent = parent;
		this.progressBar = progressBar;
	}

	@Override
	public void onImageLoaded(com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapper response) {
		progressBar.setVisibility(View.GONE);
	}

}
