/*
 * Abstract source of the device's position. Callers start and stop it and register one callback,
 * which gets each fix with longitude before latitude. The getters return the last values as
 * strings. Subclasses must also implement Parcelable's describeContents and writeToParcel.
 */
package com.zenvivel.fly.utils.loc;

import android.os.Parcelable;

/**
 * The device's last known place, kept by the application and parcelled with a screen's state.
 */
public abstract class ILocation implements Parcelable {

	public interface LocationCallback {
		/**
		 * A new fix; same is true when it equals the previous one.
		 */
		void onLocationReceived(String longitude, String latitude, String province, String city, boolean same);
	}

	public abstract String getLatitude();

	public abstract String getLongitude();

	public abstract String getProvince();

	public abstract String getCity();

	public abstract void start();

	public abstract void stop();

	public abstract void setCallback(LocationCallback callback);
}
