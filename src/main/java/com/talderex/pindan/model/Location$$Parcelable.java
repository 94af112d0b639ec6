/*
 * Wraps a Location for Android Parcels as two floats, longtitude then latitude, which are read
 * back in the same order into a new Location that getParcel returns. Both values are floats, so
 * changing the order on one side only would not fail but would swap the coordinates.
 */
package com.talderex.pindan.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class Location$$Parcelable
    implements Parcelable, ParcelWrapper<com.talderex.pindan.model.Location> {

  private com.talderex.pindan.model.Location location$$0;

  public Location$$Parcelable(
      com.talderex.pindan.model.Location location$$2) {
    location$$0 = location$$2;

  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(android.os.Parcel parcel$$1, int flags) {
    parcel$$1.writeFloat(location$$0.longtitude);
    parcel$$1.writeFloat(location$$0.latitude);
  }

  public Location$$Parcelable(Parcel parcel$$3) {
    location$$0 = new com.talderex.pindan.model.Location();
    location$$0.longtitude = parcel$$3.readFloat();
    location$$0.latitude = parcel$$3.readFloat();
  }

  @Override public com.talderex.pindan.model.Location getParcel() {
    return location$$0;
  }

  /**
   * Android calls CREATOR to rebuild a Location$$Parcelable from a Parcel, and newArray to
   * allocate a typed array of them.
   */
  public static final android.os.Parcelable.Creator<com.talderex.pindan.model.Location$$Parcelable> CREATOR = new android.os.Parcelable.Creator<com.talderex.pindan.model.Location$$Parcelable>() {
    public com.talderex.pindan.model.Location$$Parcelable createFromParcel(
        android.os.Parcel parcel$$1) {
      return new com.talderex.pindan.model.Location$$Parcelable(parcel$$1);
    }

    public com.talderex.pindan.model.Location$$Parcelable[] newArray(int size) {
      return new com.talderex.pindan.model.Location$$Parcelable[size];
    }
  };
}
