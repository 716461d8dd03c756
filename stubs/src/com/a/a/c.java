// Stand-in for an obfuscated outside bitmap blur filter (com.a.a.c): made on a picture, it gives
// that picture blurred by a strength from 0 to 100. It hands on to the app's own box blur
// (ImageUtils.blur: three passes each way on a quarter-size copy, scaled back up).
package com.a.a;

import android.graphics.Bitmap;

import com.android.lib.util.ImageUtils;

public class c {
	private final Bitmap source;

	public c(Bitmap bitmap) {
		source = bitmap;
	}

	/**
	 * The source blurred by progress (0..100): 0 gives the source itself, 100 a radius of 25
	 * source pixels. Each call returns a new bitmap and leaves the source as it is.
	 */
	public Bitmap a(int progress) {
		if (progress <= 0 || source == null || source.isRecycled()) {
			return source;
		}
		// 25 source pixels at 100, i.e. about a quarter of that on the quarter-size copy
		return ImageUtils.blur(source, Math.max(1, (Math.min(100, progress) * 25 / 100 + 2) / 4));
	}
}
