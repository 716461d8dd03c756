// Stand-in for the Baidu map SDK (not served by any registry): a plain empty view holding a
// BaiduMap that keeps the markers and status it is given. Can be made in code or from a layout.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
	private final BaiduMap map;
	private boolean scaleControl = true;
	private boolean zoomControls = true;
	private boolean paused;
	private boolean destroyed;

	public MapView(Context context) {
		this(context, new BaiduMapOptions());
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		map = new BaiduMap(null);
	}

	public MapView(Context context, BaiduMapOptions options) {
		super(context);
		map = new BaiduMap(options != null ? options.mapStatus : null);
	}

	public BaiduMap getMap() {
		return map;
	}

	public void showScaleControl(boolean show) {
		scaleControl = show;
	}

	public void showZoomControls(boolean show) {
		zoomControls = show;
	}

	public boolean isScaleControlShown() {
		return scaleControl;
	}

	public boolean isZoomControlsShown() {
		return zoomControls;
	}

	/**
	 * These lifecycle calls only set flags here, while Baidu's view pauses, resumes and frees its
	 * map rendering.
	 */
	public void onPause() {
		paused = true;
	}

	public void onResume() {
		paused = false;
	}

	public void onDestroy() {
		destroyed = true;
	}

	public boolean isPaused() {
		return paused;
	}

	public boolean isDestroyed() {
		return destroyed;
	}
}
