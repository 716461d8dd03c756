package com.zenvivel.fly.widget;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Recreates AnimTabsView.SavedState from a parcel through its Parcel constructor, and allocates
 * typed arrays, so the tab view's saved state can be restored.
 */
final class SavedStateCreator implements Parcelable.Creator<AnimTabsView.SavedState> {

	@Override
	public AnimTabsView.SavedState createFromParcel(Parcel source) {
		return new AnimTabsView.SavedState(source);
	}

	@Override
	public AnimTabsView.SavedState[] newArray(int size) {
		return new AnimTabsView.SavedState[size];
	}
}
