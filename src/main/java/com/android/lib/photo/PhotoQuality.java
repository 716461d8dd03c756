package com.android.lib.photo;

/**
 * Size and JPEG quality of the pictures PhotoProxy writes: LOW for the thumb1 copies, MEDIUM for
 * thumb2, HIGH for a crop.
 */
public enum PhotoQuality {
	LOW(640, 75), MEDIUM(1280, 85), HIGH(1920, 95);

	private final int scale;
	private final int jpegQuality;

	PhotoQuality(int scale, int jpegQuality) {
		this.scale = scale;
		this.jpegQuality = jpegQuality;
	}

	/**
	 * The longer side of the picture, in pixels.
	 */
	public int getScale() {
		return scale;
	}

	/**
	 * The JPEG quality, 0 to 100.
	 */
	public int getJpegQuality() {
		return jpegQuality;
	}
}
