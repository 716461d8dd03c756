package com.android.lib.util;

/**
 * Maps a value onto the 0..1 range between two bounds. The result is not clamped.
 */
public class MathUtils {

	/**
	 * Where value lies between a and b: a gives 0, b gives 1.
	 */
	public static float inverseLerp(float value, float a, float b) {
		return (value - a) / (b - a);
	}

	/**
	 * The reverse of inverseLerp: a gives 1, b gives 0.
	 */
	public static float inverseLerpReversed(float value, float a, float b) {
		return 1f - inverseLerp(value, a, b);
	}
}
