/*
 * Shows a single location on a Baidu map that fills the content view, taken from the longitude and
 * latitude string extras. The activity builds a LocationMapView presenter, sets the view it
 * returns as content, and forwards pause, resume and destroy to it. The presenter owns the MapView
 * and the marker icon and releases both in destroy.
 */
package com.zenvivel.fly.ui.post;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.zenvivel.fly.R;
import com.zenvivel.fly.base.BaseActivity;

public class PostLocationActivity extends BaseActivity {

    private LocationPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getActionBar().setDisplayUseLogoEnabled(false);
        getActionBar().setDisplayShowHomeEnabled(false);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        getActionBar().setTitle(" ");

        Intent intent = getIntent();
        // With no intent no presenter is made, so no content view is set and the lifecycle methods
        // below skip their calls.
        if (intent != null) {

            String longitude = intent.getStringExtra("longitude");
            String latitude = intent.getStringExtra("latitude");

            presenter = new LocationMapView();
            View view = presenter.createView(this, longitude, latitude);

            if (view != null) {
                setContentView(view);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.resume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.destroy();
        }
    }

    /**
     * Creates the location view and mirrors the host's lifecycle; createView must run before the
     * other three methods have a map to act on.
     */
    interface LocationPresenter {

        View createView(Context context, String longitude, String latitude);

        void pause();

        void resume();

        void destroy();
    }

    class LocationMapView implements LocationPresenter {

        private MapView mapView;

        /**
         * Loaded when the presenter is constructed, so destroy recycles it even when no map was
         * built.
         */
        private BitmapDescriptor markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);


        @Override
        public void pause() {
            if(mapView != null) {
                mapView.onPause();
            }
        }

        @Override
        public void resume() {
            if(mapView != null) {
                mapView.onResume();
            }
        }

        @Override
        public void destroy() {
            if(mapView != null) {
                mapView.onDestroy();
                mapView.removeAllViews();
                mapView = null;
            }
            markerIcon.recycle();
        }

        @Override
        public View createView(Context context, String longitude, String latitude) {

            // Both strings must be non-empty to centre the map and place a marker; otherwise a map
            // with default options is shown without one. Non-empty values must parse as doubles,
            // since Double.valueOf throws NumberFormatException and nothing here catches it.
            if (!TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude)) {

                // LatLng takes latitude first, the reverse of this method's parameter order.
                LatLng latLng = new LatLng(Double.valueOf(latitude), Double.valueOf(longitude));
                mapView = new MapView(context, new BaiduMapOptions()
                        .mapStatus(new MapStatus.Builder().target(latLng).build()));

                mapView.getMap().addOverlay(new MarkerOptions()
                        .position(latLng)
                        .icon(markerIcon).perspective(false).zIndex(7));
            } else {
                mapView = new MapView(context, new BaiduMapOptions());
            }

            return mapView;
        }
    }
}
