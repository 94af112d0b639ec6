/*
 * Lets a Comment travel through an Android Parcel and come back as a new Comment through
 * getParcel. writeToParcel and the Parcel constructor must visit the fields in the same order (id,
 * createTime, text, reply, creator), because a Parcel is read back purely by position. The nested
 * reply and creator objects are wrapped with Parcels.wrap and unwrapped with getParcel, so a chain
 * of replies is written one nested wrapper inside another.
 */
package com.talderex.pindan.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class Comment$$Parcelable
    implements Parcelable, ParcelWrapper<com.talderex.pindan.model.Comment> {

  /**
   * The wrapped model: the object writeToParcel writes out and the one getParcel returns.
   */
  private com.talderex.pindan.model.Comment comment$$0;

  public Comment$$Parcelable(
      com.talderex.pindan.model.Comment comment$$2) {
    comment$$0 = comment$$2;

  }

  @Override public int describeContents() {
    return 0;
  }

  /**
   * Any change to this order needs the same change in the Parcel constructor, or values land in
   * the wrong fields.
   */
  @Override public void writeToParcel(android.os.Parcel parcel$$1, int flags) {
    parcel$$1.writeInt(comment$$0.id);
    parcel$$1.writeString(comment$$0.createTime);
    parcel$$1.writeString(comment$$0.text);
    parcel$$1.writeParcelable(org.parceler.Parcels.wrap(comment$$0.reply), flags);
    parcel$$1.writeParcelable(org.parceler.Parcels.wrap(comment$$0.creator), flags);
  }

  public Comment$$Parcelable(Parcel parcel$$3) {
    comment$$0 = new com.talderex.pindan.model.Comment();
    comment$$0.id = parcel$$3.readInt();
    comment$$0.createTime = parcel$$3.readString();
    comment$$0.text = parcel$$3.readString();
    // readParcelable gets this wrapper's class loader so it can resolve the nested wrapper class;
    // the result is cast to ParcelWrapper to take the model out.
    comment$$0.reply = (com.talderex.pindan.model.Comment) ((org.parceler.ParcelWrapper)parcel$$3.readParcelable(com.talderex.pindan.model.Comment$$Parcelable.class.getClassLoader())).getParcel();
    comment$$0.creator = (com.talderex.pindan.model.User) ((org.parceler.ParcelWrapper)parcel$$3.readParcelable(com.talderex.pindan.model.Comment$$Parcelable.class.getClassLoader())).getParcel();
  }

  @Override public com.talderex.pindan.model.Comment getParcel() {
    return comment$$0;
  }

  /**
   * Android looks up this static CREATOR to rebuild the wrapper from a Parcel.
   */
  public static final android.os.Parcelable.Creator<com.talderex.pindan.model.Comment$$Parcelable> CREATOR = new android.os.Parcelable.Creator<com.talderex.pindan.model.Comment$$Parcelable>() {
    public com.talderex.pindan.model.Comment$$Parcelable createFromParcel(
        android.os.Parcel parcel$$1) {
      return new com.talderex.pindan.model.Comment$$Parcelable(parcel$$1);
    }

    public com.talderex.pindan.model.Comment$$Parcelable[] newArray(int size) {
      return new com.talderex.pindan.model.Comment$$Parcelable[size];
    }
  };
}
