package com.android.lib.record;

import android.hardware.Camera;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Camera size helpers for the video recorder.
 */
public class CameraHelper {

	/**
	 * The preview sizes the camera supports, as a new list the caller may sort; empty when the
	 * camera reports none.
	 */
	public static List<Camera.Size> getPreviewSizes(Camera camera) {
		List<Camera.Size> sizes = camera.getParameters().getSupportedPreviewSizes();
		return sizes != null ? new ArrayList<Camera.Size>(sizes) : new ArrayList<Camera.Size>();
	}

	/**
	 * Smallest area first; equal areas by width.
	 */
	public static class SizeComparator implements Comparator<Camera.Size> {
		@Override
		public int compare(Camera.Size a, Camera.Size b) {
			long areaA = (long) a.width * a.height;
			long areaB = (long) b.width * b.height;
			if (areaA != areaB) {
				return areaA < areaB ? -1 : 1;
			}
			return a.width - b.width;
		}
	}
}
