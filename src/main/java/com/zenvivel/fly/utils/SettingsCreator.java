package com.zenvivel.fly.utils;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds UserInfo.Settings from a parcel through its Parcel constructor, and allocates typed
 * arrays of it so Parcelable can read them back.
 */
final class SettingsCreator implements Parcelable.Creator<UserInfo.Settings> {

	@Override
	public UserInfo.Settings createFromParcel(Parcel source) {
		return new UserInfo.Settings(source);
	}

	@Override
	public UserInfo.Settings[] newArray(int size) {
		return new UserInfo.Settings[size];
	}
}
