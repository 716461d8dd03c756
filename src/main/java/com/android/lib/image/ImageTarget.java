/*
 * Receives one Volley image result for one ImageView and applies the options loadImage captured.
 * For a bitmap it runs the loader's transformBitmap, sets the scale type, shows the result through
 * ImageLoader.showBitmap, then notifies the ImageLoadedListener. A response without a bitmap, or
 * an error, shows the placeholder instead. Both result callbacks clear the view's tag first, so
 * the loader no longer sees a pending request for that view. Progress reports are passed on to the
 * caller's ProgressListener.
 */
package com.android.lib.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapper;

class ImageTarget implements ImageListener, ImageLoader.ProgressListener {

	final ImageLoader imageLoader;
	final ImageView view; // 图片加载到的目标
	/**
	 * The requested size and the Builder's cornerRadius and effectFlag codes, passed unchanged to
	 * transformBitmap.
	 */
	final int width, height, cornerRadius, effectFlag;
	final ImageView.ScaleType scaleType; // 缩放类型

	final Resources resources;
	final boolean fadeIn; // 渐变动画
	final ImageView.ScaleType placeholderScaleType; // 占位符缩放类型
	final Drawable placeholder; // 占位符

	final ImageLoader.ImageLoadedListener listener;
	final ImageLoader.ProgressListener requestCallback;

	ImageTarget(ImageLoader imageLoader, ImageView view, int width, int height,
			int cornerRadius, int effectFlag, ScaleType scaleType, Resources resources,
			boolean fadeIn, ScaleType placeholderScaleType,
			Drawable placeholder, ImageLoader.ImageLoadedListener listener, ImageLoader.ProgressListener requestCallback) {
		this.imageLoader = imageLoader;
		this.view = view;
		this.width = width;
		this.height = height;
		this.cornerRadius = cornerRadius;
		this.effectFlag = effectFlag;
		this.scaleType = scaleType;
		this.resources = resources;
		this.fadeIn = fadeIn;
		this.placeholderScaleType = placeholderScaleType;
		this.placeholder = placeholder;
		this.listener = listener;
		this.requestCallback = requestCallback;
	}

	@Override
	public void onResponse(ImageContainer response, boolean isImmediate) {

		this.view.setTag(null);

		// A result without a bitmap is a load that is still running.
		GifBitmapWrapper bitmapResp = response.getBitmap() == null ? null : new GifBitmapWrapper(
				new BitmapResource(response.getBitmap(), new BitmapPoolAdapter()), null);

		if (bitmapResp != null) {

			if (bitmapResp.getBitmapResource() != null) {

				// 静态图
				Bitmap bitmap = bitmapResp.getBitmapResource().get();

				if (bitmap != null) {

					bitmap = imageLoader.transformBitmap(bitmap, width, height, cornerRadius,
							effectFlag, scaleType);

					// The view is blanked before its scale type changes, so a cross-fade in
					// showBitmap starts from transparent rather than from the previous image.
					if (scaleType != null) {
						this.view.setImageDrawable(ImageLoader.transparentDrawable);
						this.view.setScaleType(scaleType);
					}

					// An immediate response is a cache hit delivered during get, so it skips the
					// fade.
					ImageLoader.showBitmap(this.view, bitmap, this.resources, fadeIn
							&& !isImmediate);
				} else {
					// If the resource holds no bitmap, the placeholder is shown instead.
					if (placeholderScaleType != null) {
						this.view.setScaleType(placeholderScaleType);
					}
					this.view.setImageDrawable(placeholder);
				}
			} else {

				// 动态图
				GifDrawable gif = bitmapResp.getGifResource().get();

				if (gif != null) {
					if (scaleType != null) {
						this.view.setScaleType(scaleType);
					}
					this.view.setImageDrawable(gif);
					gif.start();
				} else {
					if (placeholderScaleType != null) {
						this.view.setScaleType(placeholderScaleType);
					}
					this.view.setImageDrawable(placeholder);
				}
			}

			// 回调接口
			if (listener != null) {
				// Fires only when a bitmap wrapper exists and after the view is updated, never on
				// the placeholder paths.
				listener.onImageLoaded(bitmapResp);
			}
		} else {

			if (placeholderScaleType != null) {
				this.view.setScaleType(placeholderScaleType);
			}
			this.view.setImageDrawable(placeholder);
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {

		// Clearing the tag means the next loadImage with this URL starts a new request instead of
		// returning the failed container.
		this.view.setTag(null);

		if (placeholderScaleType != null) {
			this.view.setScaleType(placeholderScaleType);
		}
		this.view.setImageDrawable(placeholder);
	}

	@Override
	public void onProgress(float progress) {

		// Forwarded only when the caller supplied a ProgressListener.
		if (requestCallback != null) {
			requestCallback.onProgress(progress);
		}
	}
}
