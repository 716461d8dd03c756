package com.zenvivel.fly.ui.main;

import android.graphics.drawable.BitmapDrawable;

import com.android.lib.image.ImageLoader;

/**
 * 图片加载回调
 */
class ImageLoadCallback implements ImageLoader.ImageLoadedListener {

	final int shape;

	final String url;

	final int squareSize;

	final MainActivity.SpreadCardHolder parent;

	final String videoUrl;

	ImageLoadCallback(MainActivity.SpreadCardHolder parent, int shape, String url, int squareSize,
			String videoUrl) {
		this.parent = parent;
		this.shape = shape;
		this.url = url;
		this.squareSize = squareSize;
		this.videoUrl = videoUrl;
	}

	@Override
	public void onImageLoaded(com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapper response) {

		// Returns early when either call yields null, so nothing on the card changes.
		if (response.getBitmapResource() == null || response.getBitmapResource().get() == null) {
			return;
		}

		// Shape 3 shows the loaded bitmap as an image ad. Any other shape shows the video cover from
		// videoUrl and does not use the bitmap.
		if (shape == 3) {
			BitmapDrawable d = new BitmapDrawable(
					parent.activity.getResources(), response.getBitmapResource().get());

			parent.showImageAd(url, squareSize, d);
		} else {
			parent.showVideoCover(videoUrl);
		}
	}
}
