// Stand-in for the Baidu map SDK (not served by any registry): a marker icon, kept as its drawable
// resource id.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
	private final int resourceId;
	private boolean recycled;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	public int getResourceId() {
		return resourceId;
	}

	public boolean isRecycled() {
		return recycled;
	}

	public void recycle() {
		// Only sets the flag, unlike the real one, which frees its bitmap.
		recycled = true;
	}
}
