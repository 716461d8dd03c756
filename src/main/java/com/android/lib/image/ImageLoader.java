/*
 * Loads images into ImageViews through Volley's ImageLoader, using HttpCache's request queue and
 * the ImageCache tied to the activity's fragment manager. A caller fills a Builder and calls into,
 * which resolves sizes and hands everything to loadImage. loadImage decodes local files directly,
 * leaves a view alone when it already holds a request for the same URL, and otherwise starts a
 * Volley get whose listener is an ImageTarget. Per-call state lives in fields: into sets fadeIn
 * just before loadImage reads it, and loadingProgress is set only around get so makeImageRequest
 * can tag the new request. ImageTarget calls back into transformBitmap and showBitmap.
 */
package com.android.lib.image;

import android.annotation.TargetApi;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.android.volley.Request;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.bumptech.glide.load.resource.gifbitmap.GifBitmapWrapper;
import com.android.lib.util.HttpCache;
import com.android.lib.util.ImageUtils;
import com.android.lib.util.UiUtils;

import java.io.File;
import java.util.ArrayList;

public class ImageLoader extends com.android.volley.toolbox.ImageLoader {
	/**
	 * Shared transparent drawable, used as the first layer of a cross-fade on an empty view and as
	 * the blank ImageTarget shows before it changes scale type.
	 */
	static final ColorDrawable transparentDrawable = new ColorDrawable(
			Color.TRANSPARENT);
	
	public interface ImageLoadedListener {
		void onImageLoaded(GifBitmapWrapper response);
	}

	/**
	 * Told how far a download has got, from 0 to 1.
	 */
	public interface ProgressListener {
		void onProgress(float progress);
	}

	/**
	 * Overwritten by each Builder.into call and read by the loadImage that follows, so it applies
	 * to the target built next.
	 */
	private boolean fadeIn = false;

	/**
	 * Used by the Builder when no width or height was set; a value of 0 makes the Builder fall
	 * back to the view's layout params.
	 */
	private int defaultHeight = 0;
	private int defaultWidth = 0;

	private Resources resources;

	/** Told the progress of the image request made next. */
	private ProgressListener loadingProgress;

	/**
	 * The activity's Resources are kept for dp-to-pixel conversion and for building
	 * BitmapDrawables.
	 */
	public ImageLoader(FragmentActivity activity) {

		super(HttpCache.getRequestQueue(activity),
				com.android.lib.image.ImageCache.getInstance(activity.getSupportFragmentManager()));

		this.resources = activity.getResources();
	}

	private ImageLoader setFadeIn(boolean fadeIn) {
		this.fadeIn = fadeIn;
		return this;
	}

	public int getDefaultWidth() {
		return defaultWidth;
	}

	public int getDefaultHeight() {
		return defaultHeight;
	}

	public ArrayList<Drawable> getDrawables() {
		return drawables;
	}

	/**
	 * Collects one request's options, and into hands them all to the loader in a single loadImage
	 * call. Width and height of -1 mean unset, cornerRadius 0 and effectFlag 0 mean no change, and
	 * drawableIndex -1 means the placeholder is used.
	 */
	public static class Builder {

		private int width = -1;
		private int height = -1;
		private int cornerRadius = 0;
		private int effectFlag = 0; // 0: none , -1 :blurring
		private int drawableIndex = -1;

		private String url = null;
		private Drawable placeholder = null;
		private ScaleType placeholderScaleType = null;
		private ScaleType scaleType = null;
		private boolean fadeIn;

		private ImageLoadedListener listener;
		private ProgressListener requestCallback;

		private ImageLoader imageLoader = null;
		/**
		 * The Builder never sets this, so into never takes loadImage's view-less branch, and a
		 * network load always gets a new ImageTarget.
		 */
		private ImageListener target = null;

		public Builder(ImageLoader imageLoader) {

			this.imageLoader = imageLoader;
		}

		public Builder setUrl(String url) {
			this.url = url;
			return this;
		}

		public Builder setWidth(int width) {
			this.width = width;
			return this;
		}

		public Builder setHeight(int height) {
			this.height = height;
			return this;
		}

		public Builder setSize(int width, int height) {
			setWidth(width);
			setHeight(height);
			return this;
		}

		public Builder setSquareSize(int width) {
			setWidth(width);
			setHeight(width);
			return this;
		}

		public Builder setCornerRadius(int cornerRadius) {
			this.cornerRadius = cornerRadius;
			return this;
		}

		public Builder setPlaceholder(Drawable placeholder) {
			this.placeholder = placeholder;
			return this;
		}

		public Builder setPlaceholderScaleType(ScaleType placeholderScaleType) {
			this.placeholderScaleType = placeholderScaleType;
			return this;
		}

		public Builder setScaleType(ScaleType scaleType) {
			this.scaleType = scaleType;
			return this;
		}

		public Builder setFadeIn(boolean fadeIn) {
			this.fadeIn = fadeIn;
			return this;
		}

		public Builder setListener(ImageLoadedListener listener) {
			this.listener = listener;
			return this;
		}

		public Builder setRequestCallback(ProgressListener callback) {
			this.requestCallback = callback;
			return this;
		}

		/**
		 * Does nothing without a loader. The placeholder is the one given unless drawableIndex is
		 * set and the loader has a drawables list, in which case the list entry at that index is
		 * used instead.
		 */
		public void into(ImageView imageView) {

			if (imageLoader != null) {

				// Must come before loadImage, which passes the loader's fadeIn field into the new
				// ImageTarget.
				imageLoader.setFadeIn(fadeIn);

				imageLoader.loadImage(
						url,
						imageView,
						drawableIndex == -1 ? placeholder
								: (imageLoader.getDrawables() != null ? imageLoader.getDrawables().get(drawableIndex) : placeholder),
						resolveWidth(imageView),
						resolveHeight(imageView),
						cornerRadius, 
						effectFlag,
						placeholderScaleType, 
						scaleType, 
						target, 
						listener,
						requestCallback);

			}
		}

		/**
		 * An explicit width wins, -1 takes the loader's default, and a result of 0 falls through
		 * to the layout params. Example: with no width set, a default of 0 and a layout width of
		 * 200, the result is 200; with a layout width of MATCH_PARENT (-1), it is 0.
		 */
		private int resolveWidth(ImageView view) {

			int resolvedWidth = this.width == -1 ? this.imageLoader
					.getDefaultWidth() : this.width;
			if (resolvedWidth == 0) {
				resolvedWidth = measureWidth(view);
			}
			return resolvedWidth;
		}

		/**
		 * Same rule as resolveWidth, applied to height.
		 */
		private int resolveHeight(ImageView view) {

			int resolvedHeight = this.height == -1 ? this.imageLoader
					.getDefaultHeight() : this.height;
			if (resolvedHeight == 0) {
				resolvedHeight = measureHeight(view);
			}
			return resolvedHeight;
		}

		/**
		 * Returns the absolute width the target ImageView specifies in its
		 * layout params, or 0 if there is none.
		 */
		private int measureWidth(ImageView view) {

			int width = 0;
			if (view != null) {
				ViewGroup.LayoutParams p = view.getLayoutParams();
				if (p != null) {
					// Only positive sizes count, so MATCH_PARENT and WRAP_CONTENT leave 0.
					if (p.width > 0) {
						width = p.width;
					}
				}
			}
			return width;
		}

		/**
		 * Returns the absolute height the target ImageView specifies in its
		 * layout params, or 0 if there is none.
		 */
		private int measureHeight(ImageView view) {
			int height = 0;

			if (view != null) {
				ViewGroup.LayoutParams p = view.getLayoutParams();
				if (p != null) {
					// Only positive sizes count, so MATCH_PARENT and WRAP_CONTENT leave 0.
					if (p.height > 0) {
						height = p.height;
					}
				}
			}

			return height;
		}
	}

	/**
	 * Returns the container of the request now tied to the view, or the existing one when the URL
	 * is unchanged, or null for local files and empty URLs. The view's tag holds the current
	 * ImageContainer, which is how repeat calls on a reused view notice that the URL changed.
	 */
	private ImageContainer loadImage(String url, final ImageView view,
			final Drawable placeholder, final int reqWidth, final int reqHeight,
			final int cornerRadius, final int effectFlag, final ScaleType placeholderScaleType,
			final ScaleType scaleType, final ImageListener target,
			final ImageLoadedListener listener, final ProgressListener requestCallback) {

		// With no view, the caller's listener gets the result directly and none of the view
		// handling below runs; scaleType is passed on as given, even when null.
		if (view == null && target != null) {
			return get(url, target, reqWidth, reqHeight, scaleType);
		}

		// An empty URL is treated as null, which later shows the placeholder.
		url = (url != null && url.equals("")) ? null : url;
		// Local files are addressed with the "http://hdlocal" prefix followed by the path
		if (url != null && url.startsWith("http://hdlocal")) {

			String path;
			// Any query string is cut off. Example: the prefix followed by /dir/a.png?v=2 gives
			// the path /dir/a.png.
			int index = url.lastIndexOf("?");
			if(index!=-1){
				path = url.substring("http://hdlocal".length(), index);
			}else{
				path = url.substring("http://hdlocal".length(), url.length());
			}

			// A missing file leaves the view untouched; in both cases the method returns null and
			// makes no network request.
			if ((new File(path)).exists()) {

				final Bitmap bitmap = ImageUtils.decodeSampledBitmap(path, reqWidth,
						reqHeight);

				view.setImageBitmap(bitmap);
				// With the tag cleared, a later call finds no pending request to compare or
				// cancel.
				view.setTag(null);

				if (target != null) {
					// The local result reaches target as a finished container, delivered as
					// immediate.
					target.onResponse(new ImageContainer(bitmap, path, null, null), true);
				}
			}
			return null;
		}

		// A tag that is not an ImageContainer counts as no request.
		final ImageContainer existing = (view.getTag() != null && view
				.getTag() instanceof ImageContainer ? (ImageContainer) view.getTag() : null);

		String existingUrl = (existing != null ? existing.getRequestUrl() : null);
		// When the URL matches the pending or shown request, nothing restarts and the existing
		// container is returned. A null URL always enters this branch, so the placeholder is
		// applied again.
		if (url == null || !url.equals(existingUrl)) {

			if (existing != null) {
				// The old request is cancelled and removed before the view gets another.
				existing.cancelRequest();
				view.setTag(null);
			}

			// The earlier mapping means url is never empty here, so in effect this only tests for
			// null.
			if (url != null && !url.equals("")) {

				// Set only for the length of get, which calls makeImageRequest synchronously when
				// it starts a network request; resetting it afterwards keeps this listener off
				// later requests.
				loadingProgress = requestCallback;
				// With no scale type given, CENTER_INSIDE is passed to Volley for the request.
				final ImageContainer response = get(url,
						(target == null ? createTarget(resources, view,
								placeholder, fadeIn, reqWidth, reqHeight,
								cornerRadius, effectFlag, placeholderScaleType,
								scaleType, listener, requestCallback)
								: target),
						reqWidth, reqHeight, scaleType != null ? scaleType : ScaleType.CENTER_INSIDE);
				loadingProgress = null;

				// Stored so the next call on this view can compare URLs and cancel this request.
				view.setTag(response);

				return response;
			} else {

				// No URL: the placeholder is shown with its own scale type, if one was given.
				if (placeholderScaleType != null) {
					view.setScaleType(placeholderScaleType);
				}
				view.setImageDrawable(placeholder);
				view.setTag(null);
			}

		}

		return existing;
	}

	/**
	 * Shapes the bitmap first and then blurs the shaped result; a null bitmap comes back as null.
	 * Example: cornerRadius -1 with effectFlag -1 gives a circle crop that is then blurred. It is
	 * protected, so a subclass can override it.
	 */
	protected Bitmap transformBitmap(Bitmap bitmap, int reqWidth, int reqHeight, int cornerRadius,
			int effectFlag, ScaleType scaleType) {

		if (bitmap != null) {

			// cornerRadius is in dp and converted to pixels. -1 gives a circle, and any other
			// value leaves the bitmap as is.
			if(cornerRadius>0){
				bitmap = ImageUtils.roundCorners(bitmap, UiUtils.dpToPx(cornerRadius, resources));
			}else if(cornerRadius==-1){
				bitmap = ImageUtils.circleCrop(bitmap);
			}
			
			if(effectFlag==-1){
				bitmap = ImageUtils.blur(bitmap);
			}

		}
		return bitmap;
	}

	private ImageListener createTarget(Resources resources, ImageView view,
			Drawable placeholder, boolean fadeIn, int reqWidth, int reqHeight,
			int cornerRadius, int effectFlag, ScaleType placeholderScaleType,
			ScaleType scaleType,ImageLoadedListener listener,ProgressListener requestCallback) {

		return new ImageTarget(this, view, reqWidth, reqHeight, cornerRadius, effectFlag,
				scaleType, resources, fadeIn, placeholderScaleType,
				placeholder, listener,requestCallback);
	}

	/**
	 * Volley calls this when it starts a network request. The request's tag carries the current
	 * ProgressListener, which is null outside loadImage's get call.
	 */
	@Override
	protected Request<Bitmap> makeImageRequest(String requestUrl, int maxWidth, int maxHeight,
			ScaleType scaleType, String cacheKey) {
		Request<Bitmap> request = super.makeImageRequest(requestUrl, maxWidth, maxHeight, scaleType, cacheKey);
		request.setTag(loadingProgress);
		return request;
	}

	/**
	 * Takes one of three paths. When fadeIn holds and UiUtils.isHoneycombMr1Plus() is true, the
	 * view fades out and then in. When only fadeIn holds, it does a 250 ms cross-fade. Otherwise
	 * the bitmap is set at once.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	static void showBitmap(ImageView view, Bitmap bitmap, Resources resources,
			boolean fadeIn) {
		if (fadeIn && UiUtils.isHoneycombMr1Plus()) {
			// The fade-out takes 0 ms when the view is empty, so only the fade-in is seen;
			// FadeInListener swaps in the bitmap when the fade-out ends.
			view.animate()
					.alpha(0f)
					.setDuration((view.getDrawable() == null ? 0 : 125))
					.setListener(new FadeInListener(view, bitmap));
		} else {
			if (fadeIn) {
				// TransitionDrawable needs a first layer, so an empty view starts from
				// transparent.
				Drawable existingDrawable = view.getDrawable() == null ? transparentDrawable
						: view.getDrawable();

				BitmapDrawable bitmapDrawable = new BitmapDrawable(resources, bitmap);
				TransitionDrawable crossFader = new TransitionDrawable(
						new Drawable[] { existingDrawable, bitmapDrawable });
				view.setImageDrawable(crossFader);
				crossFader.startTransition(250);
			} else {
				view.setImageBitmap(bitmap);
			}
		}
	}

	/**
	 * Optional drawables the Builder picks from by drawableIndex; while null, the given
	 * placeholder is used.
	 */
	private ArrayList<Drawable> drawables = null;
}
