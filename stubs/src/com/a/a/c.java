// Stand-in for an obfuscated outside bitmap blur filter (com.a.a.c): made on a picture, it gives
// that picture blurred by a strength from 0 to 100. The blur is done here: a box blur, three passes
// each way, on a quarter-size copy, scaled back up.
package com.a.a;

import android.graphics.Bitmap;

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
		int w = Math.max(1, source.getWidth() / 4);
		int h = Math.max(1, source.getHeight() / 4);
		// 25 source pixels at 100, i.e. about a quarter of that on the small copy
		int radius = Math.max(1, (Math.min(100, progress) * 25 / 100 + 2) / 4);
		Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
		int[] pixels = new int[w * h];
		small.getPixels(pixels, 0, w, 0, 0, w, h);
		if (small != source) {
			small.recycle();
		}
		int[] buffer = new int[w * h];
		for (int pass = 0; pass < 3; pass++) {
			blurLines(pixels, buffer, w, h, radius, true);
			blurLines(buffer, pixels, w, h, radius, false);
		}
		Bitmap blurred = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
		Bitmap result = Bitmap.createScaledBitmap(blurred, source.getWidth(), source.getHeight(), true);
		if (result != blurred) {
			blurred.recycle();
		}
		return result;
	}

	/** One box-blur pass along rows (horizontal) or columns, with a running sum per channel. */
	private static void blurLines(int[] in, int[] out, int w, int h, int radius, boolean horizontal) {
		int lines = horizontal ? h : w;
		int length = horizontal ? w : h;
		for (int line = 0; line < lines; line++) {
			long a = 0, r = 0, g = 0, b = 0;
			int n = 0;
			// window [i - radius, i + radius], clipped to the line
			for (int k = 0; k <= Math.min(length - 1, radius); k++) {
				int p = in[index(line, k, w, horizontal)];
				a += p >>> 24; r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
				n++;
			}
			for (int i = 0; i < length; i++) {
				out[index(line, i, w, horizontal)] = (int) (a / n) << 24 | (int) (r / n) << 16
						| (int) (g / n) << 8 | (int) (b / n);
				int leave = i - radius;
				if (leave >= 0) {
					int p = in[index(line, leave, w, horizontal)];
					a -= p >>> 24; r -= (p >> 16) & 0xff; g -= (p >> 8) & 0xff; b -= p & 0xff;
					n--;
				}
				int enter = i + radius + 1;
				if (enter < length) {
					int p = in[index(line, enter, w, horizontal)];
					a += p >>> 24; r += (p >> 16) & 0xff; g += (p >> 8) & 0xff; b += p & 0xff;
					n++;
				}
			}
		}
	}

	private static int index(int line, int i, int w, boolean horizontal) {
		return horizontal ? line * w + i : i * w + line;
	}
}
