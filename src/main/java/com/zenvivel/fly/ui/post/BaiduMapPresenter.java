/*
 * Shows a post's spread on a Baidu MapView: attach swaps the activity's placeholder frame for the
 * map and keeps its BaiduMap, showSpreads adds a star marker at the origin and one marker per
 * spread entry, and pause, resume and destroy follow the activity lifecycle. These calls share the
 * two marker icons and the map, so attach must come first and destroy last.
 */
package com.zenvivel.fly.ui.post;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.zenvivel.fly.R;
import com.zenvivel.fly.api.Models;
import com.zenvivel.fly.api.SpreadStatsResponse;

import java.util.ArrayList;

/**
 * Draws a post's start point and the points it spread to. Both icons load at construction and are
 * recycled in destroy.
 */
public class BaiduMapPresenter implements SpreadMap {

    MapView mapView;
    BaiduMap baiduMap;

    BitmapDescriptor starIcon = BitmapDescriptorFactory.fromResource(R.drawable.com_icon_map_starpoint);

    BitmapDescriptor spreadIcon = BitmapDescriptorFactory.fromResource(R.drawable.com_icon_map_spread);

    @Override
    public void attach(FragmentActivity activity) {
        // Both vid_postmap and vid_baidumap must exist in the activity's layout, since
        // findViewById returns null otherwise and the calls below throw.
        FrameLayout frameLayout = (FrameLayout) activity.findViewById(R.id.vid_postmap);

        frameLayout.setVisibility(View.GONE);

        mapView = (MapView) activity.findViewById(R.id.vid_baidumap);
        mapView.showScaleControl(false);
        mapView.showZoomControls(false);
        mapView.setVisibility(View.VISIBLE);
        // showSpreads, pause, resume and destroy all depend on this having run first.
        baiduMap = mapView.getMap();
    }

    @Override
    public void showSpreads(ArrayList<SpreadStatsResponse.SpreadEntry> entries, Models.Location location) {
        try {
            // LatLng takes latitude first. A null or non-numeric coordinate throws here or in the
            // loop. The catch only prints it, so markers already added stay and the remaining
            // entries are skipped.
            LatLng startPoint = new LatLng(Double.valueOf(location.getLat()), Double.valueOf(location.getLon()));

            MarkerOptions startOptions = new MarkerOptions().position(startPoint).icon(starIcon).zIndex(0);
            baiduMap.addOverlay(startOptions);

            // The camera centres on the origin at zoom 5 and is not fitted to the spread points.
            MapStatusUpdate update = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(5.0f).target(startPoint).build());

            baiduMap.setMapStatus(update);

            for (SpreadStatsResponse.SpreadEntry entry : entries) {
                LatLng spreadPoint = new LatLng(Double.valueOf(entry.getLat()), Double.valueOf(entry.getLon()));
                MarkerOptions spreadOptions = new MarkerOptions().position(spreadPoint).icon(spreadIcon).zIndex(0);
                baiduMap.addOverlay(spreadOptions);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void pause() {
        // mapView is null after destroy, so this must not run after it.
        mapView.onPause();
    }

    @Override
    public void resume() {
        mapView.onResume();
    }

    @Override
    public void destroy() {
        // The icons are recycled before the map is cleared, so no marker may be added after this.
        starIcon.recycle();
        spreadIcon.recycle();
        baiduMap.clear();
        mapView.removeAllViews();
        mapView.onDestroy();
        mapView = null;
    }
}
