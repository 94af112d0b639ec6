/*
 * Wraps an Image for Android Parcels. writeToParcel stores height, then width, then url, and the
 * Parcel constructor reads them back in that same order into a new Image that getParcel returns.
 * Swapping the two int writes would silently exchange height and width, because both are ints and
 * nothing checks which is which.
 */
package com.talderex.pindan.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class Image$$Parcelable
    implements Parcelable, ParcelWrapper<com.talderex.pindan.model.Image> {

  private com.talderex.pindan.model.Image image$$0;

  public Image$$Parcelable(
      com.talderex.pindan.model.Image image$$2) {
    image$$0 = image$$2;

  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(android.os.Parcel parcel$$1, int flags) {
    parcel$$1.writeInt(image$$0.height);
    parcel$$1.writeInt(image$$0.width);
    parcel$$1.writeString(image$$0.url);
  }

  public Image$$Parcelable(Parcel parcel$$3) {
    image$$0 = new com.talderex.pindan.model.Image();
    image$$0.height = parcel$$3.readInt();
    image$$0.width = parcel$$3.readInt();
    image$$0.url = parcel$$3.readString();
  }

  @Override public com.talderex.pindan.model.Image getParcel() {
    return image$$0;
  }

  /**
   * CREATOR rebuilds the wrapper from a Parcel; Images$$Parcelable reaches it through
   * readParcelable when an Image is nested.
   */
  public static final android.os.Parcelable.Creator<com.talderex.pindan.model.Image$$Parcelable> CREATOR = new android.os.Parcelable.Creator<com.talderex.pindan.model.Image$$Parcelable>() {
    public com.talderex.pindan.model.Image$$Parcelable createFromParcel(
        android.os.Parcel parcel$$1) {
      return new com.talderex.pindan.model.Image$$Parcelable(parcel$$1);
    }

    public com.talderex.pindan.model.Image$$Parcelable[] newArray(int size) {
      return new com.talderex.pindan.model.Image$$Parcelable[size];
    }
  };
}
