/*
 * Wraps the Baidu location client as an ILocation that keeps the last reported longitude,
 * latitude, city and province as strings and can be parceled with those four values. Both
 * constructors create a LocationClient that asks for full address data and registers this object
 * as its listener. start and stop drive that client, and each fix arrives in onReceiveLocation,
 * which hands it to the callback with a "same as before" flag and then stores it. The callback
 * must be set before start to see the first fix.
 */
package com.zenvivel.fly.utils.loc;

import android.os.Parcel;
import android.os.Parcelable;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.zenvivel.fly.base.FlyApplication;

public class BDLocationLatLng extends ILocation implements Parcelable, BDLocationListener {

    private String longitude, latitude, city, province;
    private LocationClient client;
    private LocationCallback callback;
    
	public static final Parcelable.Creator<BDLocationLatLng> CREATOR = new BDLocationLatLngCreator();
	
	public BDLocationLatLng() {
		initClient();
	}
	
	/**
	 * The four strings are read in the same order writeToParcel writes them; a null parcel leaves
	 * them null, and the client is always built anew because it is not parceled.
	 */
	public BDLocationLatLng(Parcel in) {
		if (in != null) {
			longitude = in.readString();
			latitude = in.readString();
			city = in.readString();
			province = in.readString();
		}
		
		initClient();
	}
	
	private void initClient() {
		if (client == null) {
			client = new LocationClient(FlyApplication.getInstance().getApplicationContext());
			client.registerLocationListener(this);

			LocationClientOption option = new LocationClientOption();
			// The "all" address type makes each fix carry the city, province and district names
			// that onReceiveLocation reads.
			option.setAddrType("all");
			client.setLocOption(option);
		}
	}

	@Override
	public String getLatitude() {
		return latitude;
	}

	@Override
	public String getLongitude() {
		return longitude;
	}
	
	@Override
	public String getProvince() {
		return province;
	}

	@Override
	public String getCity() {
		return city;
	}
	
	@Override
	public void start() {
		client.start();
	}

	@Override
	public void stop() {
		client.stop();
	}

	@Override
	public void setCallback(LocationCallback callback) {
		this.callback = callback;
	}
	
    @Override  
    public int describeContents() {  
        return 0;  
    }

    @Override  
    public void writeToParcel(Parcel dest, int flag) {  
    	dest.writeString(longitude);
    	dest.writeString(latitude);
    	dest.writeString(city);
    	dest.writeString(province);
    }

	/**
	 * String.valueOf never returns null, so of the null checks below only those on city and
	 * province can ever be false.
	 */
	public void onReceiveLocation(BDLocation loc) {
		String newLongitude = String.valueOf(loc.getLongitude());
		String newLatitude = String.valueOf(loc.getLatitude());
		String newCity = loc.getCity();
		String newProvince = loc.getProvince();
		
        // When province and city have the same name, the district is reported in the province slot
        // instead.
        if (newProvince != null && newProvince.equals(newCity)) {
            newProvince = loc.getDistrict();
        }
		
		if (callback != null) {
			// The flag is true only when all four new values equal the stored ones. On a first fix
			// with no parceled state the stored fields are null, so it is false. The callback's
			// argument order is longitude, latitude, province, city.
			callback.onLocationReceived(newLongitude, newLatitude, newProvince, newCity, (newLatitude != null && newLatitude.equals(latitude) && newLongitude != null && newLongitude.equals(longitude) 
					&& newCity != null && newCity.equals(city) && newProvince != null && newProvince.equals(province)));
		}
		
		// Fields are updated only after the callback, so the comparison above always sees the
		// previous fix.
		longitude = newLongitude;
		latitude = newLatitude;
		city = newCity;
		province = newProvince;
	}

	@Override
	public void onReceivePoi(BDLocation info) {
		
	}

}
