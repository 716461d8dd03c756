/*
 * Opens a named preferences file in private mode and writes single boolean values. putValue
 * commits synchronously on the calling thread and ignores whether the write succeeded.
 */
package com.zenvivel.fly.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's private preference files.
 */
public class PreferencesHelper {

	public static SharedPreferences getPreferences(Context context, String name) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public static void putValue(SharedPreferences prefs, String key, boolean value) {
		prefs.edit().putBoolean(key, value).commit();
	}
}
