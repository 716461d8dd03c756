/*
 * Rebuilds BDLocationLatLng objects from parcels for its CREATOR field; the untyped
 * Parcelable.Creator methods delegate to typed helpers that call the parcel constructor or
 * allocate an array.
 */
package com.zenvivel.fly.utils.loc;

import android.os.Parcel;
import android.os.Parcelable;

final class BDLocationLatLngCreator implements Parcelable.Creator {
    BDLocationLatLngCreator() {
    }

    public BDLocationLatLng fromParcel(Parcel parcel) {
        return new BDLocationLatLng(parcel);
    }

    public BDLocationLatLng[] createArray(int size) {
        return new BDLocationLatLng[size];
    }

    @Override
    public Object createFromParcel(Parcel source) {
        return fromParcel(source);
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }
}
