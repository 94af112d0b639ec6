/*
 * Wraps an Images record for Android Parcels. Its four Image members (raw, small, large and
 * medium) are each written as a nested wrapped Parcelable, with the int id between raw and small.
 * The Parcel constructor reads them back in that exact sequence through the nested Image wrappers
 * and fills a new Images that getParcel returns.
 */
package com.talderex.pindan.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class Images$$Parcelable
    implements Parcelable, ParcelWrapper<com.talderex.pindan.model.Images> {

  private com.talderex.pindan.model.Images images$$0;

  public Images$$Parcelable(
      com.talderex.pindan.model.Images images$$2) {
    images$$0 = images$$2;

  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(android.os.Parcel parcel$$1, int flags) {
    // Parcels.wrap turns each Image into a Parcelable. The order here is raw, id, small, large,
    // medium, and it must match the constructor below.
    parcel$$1.writeParcelable(org.parceler.Parcels.wrap(images$$0.raw), flags);
    parcel$$1.writeInt(images$$0.id);
    parcel$$1.writeParcelable(org.parceler.Parcels.wrap(images$$0.small), flags);
    parcel$$1.writeParcelable(org.parceler.Parcels.wrap(images$$0.large), flags);
    parcel$$1.writeParcelable(org.parceler.Parcels.wrap(images$$0.medium), flags);
  }

  public Images$$Parcelable(Parcel parcel$$3) {
    images$$0 = new com.talderex.pindan.model.Images();
    // Each nested value is read with this class's loader, unwrapped through getParcel and cast
    // back to Image.
    images$$0.raw = (com.talderex.pindan.model.Image) ((org.parceler.ParcelWrapper)parcel$$3.readParcelable(com.talderex.pindan.model.Images$$Parcelable.class.getClassLoader())).getParcel();
    images$$0.id = parcel$$3.readInt();
    images$$0.small = (com.talderex.pindan.model.Image) ((org.parceler.ParcelWrapper)parcel$$3.readParcelable(com.talderex.pindan.model.Images$$Parcelable.class.getClassLoader())).getParcel();
    images$$0.large = (com.talderex.pindan.model.Image) ((org.parceler.ParcelWrapper)parcel$$3.readParcelable(com.talderex.pindan.model.Images$$Parcelable.class.getClassLoader())).getParcel();
    images$$0.medium = (com.talderex.pindan.model.Image) ((org.parceler.ParcelWrapper)parcel$$3.readParcelable(com.talderex.pindan.model.Images$$Parcelable.class.getClassLoader())).getParcel();
  }

  @Override public com.talderex.pindan.model.Images getParcel() {
    return images$$0;
  }

  public static final android.os.Parcelable.Creator<com.talderex.pindan.model.Images$$Parcelable> CREATOR = new android.os.Parcelable.Creator<com.talderex.pindan.model.Images$$Parcelable>() {
    public com.talderex.pindan.model.Images$$Parcelable createFromParcel(
        android.os.Parcel parcel$$1) {
      return new com.talderex.pindan.model.Images$$Parcelable(parcel$$1);
    }

    public com.talderex.pindan.model.Images$$Parcelable[] newArray(int size) {
      return new com.talderex.pindan.model.Images$$Parcelable[size];
    }
  };
}
