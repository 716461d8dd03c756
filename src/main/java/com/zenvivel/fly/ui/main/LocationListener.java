/*
 * Receives a location fix, saves the city, coordinates and remark through LocationStore when they
 * changed, and then detaches itself from the application's location source.
 */
package com.zenvivel.fly.ui.main;

import com.zenvivel.fly.base.FlyApplication;
import com.zenvivel.fly.utils.LocationStore;
import com.zenvivel.fly.utils.loc.ILocation;

class LocationListener implements ILocation.LocationCallback {
    final MainActivity activity;

    LocationListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLocationReceived(String longitude, String latitude, String remark, String city, boolean same) {
        // Only a fix that differs from the previous one is saved.
        if (!same) {
            LocationStore.save(activity, city, latitude, longitude, remark);
        }
        // The callback is cleared in both cases, so no later fix is delivered to this listener.
        FlyApplication.getInstance().getLocation().setCallback(null);
    }
}
