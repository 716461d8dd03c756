package com.zenvivel.fly.ui.main;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.android.lib.image.ImageLoader;

/**
 * 图片加载回调
 */
class ImageLoadCallback implements ImageLoader.ImageLoadedListener {

	final int type;

	final String url;

	final int width;

	final MainActivity.SpreadCardHolder parent;

	final String fallbackUrl;

	ImageLoadCallback(MainActivity.SpreadCardHolder parent, int type, String url, int width,
			String fallbackUrl) {
		this.parent = parent;
		this.type = type;
		this.url = url;
		this.width = width;
		this.fallbackUrl = fallbackUrl;
	}

	@Override
	public void onImageLoaded(com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapper response) {

		// Returns early when either call yields null, so nothing on the card changes.
		if (response.getBitmapResource() == null || response.getBitmapResource().get() == null) {
			return;
		}

		// Type 3 shows the loaded bitmap as an image ad. Any other type shows the video cover from
		// fallbackUrl and does not use the bitmap.
		if (type == 3) {
			BitmapDrawable d = new BitmapDrawable(
					parent.activity.getResources(), (Bitmap) response.getBitmapResource().get());

			parent.showImageAd(url, width, d);
		} else {
			parent.showVideoCover(fallbackUrl);
		}
	}
}
