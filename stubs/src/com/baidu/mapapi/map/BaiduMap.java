// Stand-in for the Baidu map SDK (not served by any registry): draws nothing, keeps the markers and
// the status it is given.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	private final List<Marker> markers = new ArrayList<Marker>();
	private MapStatus mapStatus = new MapStatus.Builder().build();

	BaiduMap(MapStatus mapStatus) {
		if (mapStatus != null) {
			this.mapStatus = mapStatus;
		}
	}

	public Marker addOverlay(MarkerOptions options) {
		Marker marker = new Marker(options);
		markers.add(marker);
		return marker;
	}

	public void setMapStatus(MapStatusUpdate update) {
		mapStatus = update.status;
	}

	public MapStatus getMapStatus() {
		return mapStatus;
	}

	/** The markers added since the last clear, in order. */
	public List<Marker> getMarkers() {
		// Not in the real BaiduMap; it returns a copy, so callers cannot change the kept list.
		return new ArrayList<Marker>(markers);
	}

	public void clear() {
		markers.clear();
	}
}
