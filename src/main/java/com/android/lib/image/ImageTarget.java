package com.android.lib.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.android.a.b.l;
import com.android.a.q;
import com.android.a.v;

/**
 * Receives the result for one view and shows the bitmap, the animated drawable or the placeholder.
 */
class ImageTarget implements l.d {

	final ImageLoader imageLoader;
	final ImageView view; // 图片加载到的目标
	final int width, height, cornerRadius, effectFlag;
	final ImageView.ScaleType scaleType; // 缩放类型

	final Resources resources;
	final boolean fadeIn; // 渐变动画
	final ImageView.ScaleType placeholderScaleType; // 占位符缩放类型
	final Drawable placeholder; // 占位符

	final ImageLoader.ImageLoadedListener listener;
	final q.c requestCallback;

	ImageTarget(ImageLoader imageLoader, ImageView view, int width, int height,
			int cornerRadius, int effectFlag, ScaleType scaleType, Resources resources,
			boolean fadeIn, ScaleType placeholderScaleType,
			Drawable placeholder, ImageLoader.ImageLoadedListener listener, q.c requestCallback) {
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
	public void a(l.c response, boolean isImmediate) {

		// Cleared first so loadImage no longer treats this finished request as the view's current
		// one.
		this.view.setTag(null);

		com.android.a.a.c.a_2 bitmapResp = response.b();

		if (bitmapResp != null) {

			if (bitmapResp.a() != null) {

				// 静态图
				Bitmap bitmap = (Bitmap) bitmapResp.a().b();

				if (bitmap != null) {

					bitmap = imageLoader.transformBitmap(bitmap, width, height, cornerRadius,
							effectFlag, scaleType);

					// The drawable is made transparent first, so the old drawable is never drawn
					// under the new scale type. Any fade then starts from transparent.
					if (scaleType != null) {
						this.view.setImageDrawable(ImageLoader.transparentDrawable);
						this.view.setScaleType(scaleType);
					}

					// Only results that did not arrive immediately are faded in.
					ImageLoader.showBitmap(this.view, bitmap, this.resources, fadeIn
							&& !isImmediate);
				} else {
					if (placeholderScaleType != null) {
						this.view.setScaleType(placeholderScaleType);
					}
					this.view.setImageDrawable(placeholder);
				}
			} else {

				// 动态图
				com.android.a.a.b_2 gif = (com.android.a.a.b_2) bitmapResp.b().b();

				if (gif != null) {
					if (scaleType != null) {
						this.view.setScaleType(scaleType);
					}
					this.view.setImageDrawable(gif);
					// Started only after it is set on the view.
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
				// Called for any response object, even one with no image. It is not called on
				// error or on a null response.
				listener.onImageLoaded(bitmapResp);
			}
		} else {

			if (placeholderScaleType != null) {
				this.view.setScaleType(placeholderScaleType);
			}
			this.view.setImageDrawable(placeholder);
		}
	}

	/**
	 * On failure the placeholder is shown and the listener is not told.
	 */
	@Override
	public void a(v error) {

		this.view.setTag(null);

		if (placeholderScaleType != null) {
			this.view.setScaleType(placeholderScaleType);
		}
		this.view.setImageDrawable(placeholder);
	}

	/**
	 * Progress is only forwarded. The view is not touched.
	 */
	@Override
	public void a(float progress) {

		if (requestCallback != null) {
			requestCallback.a(progress);
		}
	}
}
