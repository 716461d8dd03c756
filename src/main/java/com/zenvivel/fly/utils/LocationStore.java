/*
 * Writes a fix's city, latitude, longitude and province under the keys city, lat, lon and province
 * in one edit. commit writes synchronously, so any later read sees all four values together.
 */
package com.zenvivel.fly.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the last location fix in the "location" preferences.
 */
public class LocationStore {

	public static void save(Context context, String city, String latitude, String longitude, String province) {
		SharedPreferences prefs = PreferencesHelper.getPreferences(context, "location");
		prefs.edit()
				.putString("city", city)
				.putString("lat", latitude)
				.putString("lon", longitude)
				.putString("province", province)
				.commit();
	}
}
