/*
 * An ILocation that never delivers a location: every getter returns null, start, stop and
 * setCallback do nothing, and writeToParcel writes no data.
 */
package com.zenvivel.fly.utils.loc;

import android.os.Parcel;

public class GMSLocationLatLng extends ILocation {
	
	@Override
	public String getLatitude() {
		return null;
	}

	@Override
	public String getLongitude() {
		return null;
	}
	
	@Override
	public String getProvince() {
		return null;
	}

	@Override
	public String getCity() {
		return null;
	}
	
	@Override
	public void start() {

	}

	@Override
	public void stop() {

	}
	
	@Override
	public void setCallback(LocationCallback callback) {

	}
	
    @Override  
    public int describeContents() {  
        return 0;  
    }

    @Override  
    public void writeToParcel(Parcel dest, int flag) {  

    }

}
