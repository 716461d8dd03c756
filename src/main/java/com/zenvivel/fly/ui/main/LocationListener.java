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
    public void onLocated(String city, String latitude, String longitude, String remark, boolean isRequest) {
        // Only a fix that was not explicitly requested is saved.
        if (!isRequest) {
            LocationStore.save(activity, city, latitude, longitude, remark);
        }
        // The callback detaches after the first fix, so later fixes are not delivered here.
        FlyApplication.getInstance().getLocation().setCallback(null);
    }
}
