/*
 * Lets a Draft pass through an Android Parcel and come back as a new Draft through getParcel.
 * Numbers and strings are written directly. The images list is written as a count followed by one
 * wrapped Images per element. The Parcel constructor reads in exactly the order writeToParcel
 * writes (targetCount, commodityPlatform, title, originalPrice, images, currentPrice, commodityId,
 * url), since values are matched only by position.
 */
package com.talderex.pindan.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class Draft$$Parcelable
    implements Parcelable, ParcelWrapper<com.talderex.pindan.model.Draft> {

  private com.talderex.pindan.model.Draft draft$$0;

  public Draft$$Parcelable(
      com.talderex.pindan.model.Draft draft$$2) {
    draft$$0 = draft$$2;

  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(android.os.Parcel parcel$$1, int flags) {
    parcel$$1.writeInt(draft$$0.targetCount);
    parcel$$1.writeString(draft$$0.commodityPlatform);
    parcel$$1.writeString(draft$$0.title);
    parcel$$1.writeFloat(draft$$0.originalPrice);
    // A null list is marked with a length of -1 so the reader can restore null rather than an
    // empty list; an empty list writes 0 and no elements.
    if (draft$$0.images == null) {
      parcel$$1.writeInt(-1);
    } else {
      parcel$$1.writeInt(draft$$0.images.size());
      for (com.talderex.pindan.model.Images image$$1 : draft$$0.images) {
        parcel$$1.writeParcelable(org.parceler.Parcels.wrap(image$$1), flags);
      }

    }
    parcel$$1.writeFloat(draft$$0.currentPrice);
    parcel$$1.writeString(draft$$0.commodityId);
    parcel$$1.writeString(draft$$0.url);
  }

  public Draft$$Parcelable(Parcel parcel$$3) {
    draft$$0 = new com.talderex.pindan.model.Draft();
    draft$$0.targetCount = parcel$$3.readInt();
    draft$$0.commodityPlatform = parcel$$3.readString();
    draft$$0.title = parcel$$3.readString();
    draft$$0.originalPrice = parcel$$3.readFloat();
    int int$$1;
    // Any negative count means the list was null. For example, a count of 2 is followed by two
    // wrapped Images, which are read back in order into a new ArrayList.
    if ((int$$1 = parcel$$3.readInt()) < 0) {
      draft$$0.images = null;
    } else {
      java.util.ArrayList<Images> list$$2;
      list$$2 = new java.util.ArrayList<Images>();
      for (int i$$3 = 0; i$$3 < int$$1; i$$3++) {
        // Each element is unwrapped from its ParcelWrapper and cast back to Images.
        list$$2.add((com.talderex.pindan.model.Images) ((org.parceler.ParcelWrapper)parcel$$3.readParcelable(com.talderex.pindan.model.Draft$$Parcelable.class.getClassLoader())).getParcel());
      }
      draft$$0.images = list$$2;
    }
    draft$$0.currentPrice = parcel$$3.readFloat();
    draft$$0.commodityId = parcel$$3.readString();
    draft$$0.url = parcel$$3.readString();
  }

  @Override public com.talderex.pindan.model.Draft getParcel() {
    return draft$$0;
  }

  /**
   * Android calls CREATOR to rebuild the wrapper from a Parcel; newArray only allocates an array
   * of the given size.
   */
  public static final android.os.Parcelable.Creator<com.talderex.pindan.model.Draft$$Parcelable> CREATOR = new android.os.Parcelable.Creator<com.talderex.pindan.model.Draft$$Parcelable>() {
    public com.talderex.pindan.model.Draft$$Parcelable createFromParcel(
        android.os.Parcel parcel$$1) {
      return new com.talderex.pindan.model.Draft$$Parcelable(parcel$$1);
    }

    public com.talderex.pindan.model.Draft$$Parcelable[] newArray(int size) {
      return new com.talderex.pindan.model.Draft$$Parcelable[size];
    }
  };
}
