/*
 * Wraps the Baidu location client to report position fixes as strings, and can be passed between
 * components as a Parcelable. Each constructor builds a client that sends fixes back to this
 * object. startLocation and stopLocation drive the client, and onReceiveLocation forwards each fix
 * to the registered callback before storing it. The callback is told whether the fix matches the
 * one stored before it.
 */
package com.zenvivel.fly.utils;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.zenvivel.fly.base.FlyApplication;

/*
 * 定位用的百度的API
 */
public class LocationLatLng implements BDLocationListener, Parcelable {
    private String longitude;
    private String latitude;
    private String country;
    private String city;
    private LocationClient locationClient;
    private LocationCallback listener;
    public static final Creator<LocationLatLng> CREATOR = new LocationLatLngCreator();

    public LocationLatLng() {
        initClient();
    }

    public LocationLatLng(Parcel in) {
        // A null parcel leaves all four fields null, but a client is still created.
        if (in != null) {
            longitude = in.readString();
            latitude = in.readString();
            city = in.readString();
            country = in.readString();
        }
        // The client and callback are not parcelled, so a restored object gets a fresh client and
        // has no callback until setListener is called.
        initClient();
    }

    @Override
    public void onReceivePoi(BDLocation location) {
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        String newLongitude = String.valueOf(location.getLongitude());
        String newLatitude = String.valueOf(location.getLatitude());
        String newCity = location.getCity();
        // Country is fixed, not taken from the fix.
        String newCountry = "中国";
        if (listener != null) {
            // The last flag is true only when all four values equal the stored ones; on the first
            // fix the fields are null, so it is false.
            listener.onLocation(newLongitude, newLatitude, newCountry, newCity,
                    (newLatitude != null && newLatitude.equals(latitude)
                    && newLongitude != null && newLongitude.equals(longitude)
                    && newCity != null && newCity.equals(city)
                    && newCountry != null && newCountry.equals(country)));
        }
        // Fields are stored after the callback so the comparison uses the previous fix; with no
        // callback, fixes are still stored.
        longitude = newLongitude;
        latitude = newLatitude;
        city = newCity;
        country = newCountry;

    }

    private void initClient() {
        if (null == locationClient) {
            locationClient = new LocationClient(FlyApplication.getInstance()
                    .getApplicationContext());
            locationClient.registerLocationListener(this);

            LocationClientOption option = new LocationClientOption();
            option.setAddrType("all");
            locationClient.setLocOption(option);
        }
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getCountry() {
        return country;
    }

    public String getCity() {
        return city;
    }

    public void startLocation() {
        locationClient.start();
    }

    public void stopLocation() {
        locationClient.stop();
    }

    public void setListener(LocationCallback listener) {
        this.listener = listener;
    }

    public interface LocationCallback {
        public void onLocation(String longitude, String latitude,
                String country, String city, boolean isGetSame);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order in the Parcel constructor: longitude, latitude,
        // city, country.
        dest.writeString(longitude);
        dest.writeString(latitude);
        dest.writeString(city);
        dest.writeString(country);
    }
}
