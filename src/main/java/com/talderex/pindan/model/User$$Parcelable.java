/*
 * Wraps a User so it can pass through an Android Parcel. The Parcel constructor builds a new User
 * by reading fields in exactly the order writeToParcel writes them, and CREATOR lets the platform
 * call that constructor. Nested Images and UserStatus values travel as their own wrappers made by
 * Parcels.wrap and are unwrapped with getParcel. A change to the field order in one method must be
 * mirrored in the other, or later reads pick up the wrong values.
 */
package com.talderex.pindan.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;
import org.parceler.Parcels;

public class User$$Parcelable
implements Parcelable, ParcelWrapper<com.talderex.pindan.model.User>
{

  public static final com.talderex.pindan.model.User$$Parcelable.UserCreator CREATOR = new com.talderex.pindan.model.User$$Parcelable.UserCreator();
  private com.talderex.pindan.model.User user;

  public User$$Parcelable(android.os.Parcel parcel)
  {
    int length;
    this.user = new com.talderex.pindan.model.User();
    this.user.id = parcel.readInt();
    this.user.createTime = parcel.readString();
    this.user.phone = parcel.readString();
    this.user.name = parcel.readString();
    this.user.relation = parcel.readString();
    // A negative length marks a null array
    length = parcel.readInt();
    Images[] images;
    if (length < 0)
    {
      images = null;
    }
    else
    {
      images = new com.talderex.pindan.model.Images[length];
      for (int i = 0; i < length; ++i)
      {
        // Each element is read back as a wrapper through this class's loader and then unwrapped;
        // the cast relies on the writer having stored an Images wrapper at this position.
        images[i] = (com.talderex.pindan.model.Images)((org.parceler.ParcelWrapper)parcel.readParcelable((com.talderex.pindan.model.User$$Parcelable.class).getClassLoader())).getParcel();
      }
    }
    this.user.images = images;
    // statuses is read before avatar because writeToParcel writes them in that order, even though
    // User declares avatar first.
    this.user.statuses = ((com.talderex.pindan.model.UserStatus)((org.parceler.ParcelWrapper)parcel.readParcelable((com.talderex.pindan.model.User$$Parcelable.class).getClassLoader())).getParcel());
    this.user.avatar = ((com.talderex.pindan.model.Images)((org.parceler.ParcelWrapper)parcel.readParcelable((com.talderex.pindan.model.User$$Parcelable.class).getClassLoader())).getParcel());
  }

  public User$$Parcelable(com.talderex.pindan.model.User user)
  {
    this.user = user;
  }

  public int describeContents()
  {
    return 0;
  }

  public com.talderex.pindan.model.User getParcel()
  {
    return this.user;
  }

  public void writeToParcel(android.os.Parcel parcel, int flags)
  {
    parcel.writeInt(this.user.id);
    parcel.writeString(this.user.createTime);
    parcel.writeString(this.user.phone);
    parcel.writeString(this.user.name);
    parcel.writeString(this.user.relation);
    if (this.user.images == null)
    {
      // The -1 keeps a null array apart from an empty one, which writes 0 and is read back as a
      // zero-length array.
      parcel.writeInt(-1);
    }
    else
    {
      parcel.writeInt(this.user.images.length);
      com.talderex.pindan.model.Images[] items = this.user.images;
      int count = items.length;
      for (int i = 0; i < count; ++i)
      {
        com.talderex.pindan.model.Images item = items[i];
        parcel.writeParcelable(org.parceler.Parcels.wrap(item), flags);
      }
    }
    parcel.writeParcelable(org.parceler.Parcels.wrap(this.user.statuses), flags);
    parcel.writeParcelable(org.parceler.Parcels.wrap(this.user.avatar), flags);
  }

  private final static class UserCreator
  implements android.os.Parcelable.Creator<com.talderex.pindan.model.User$$Parcelable>
  {
      public User$$Parcelable createFromParcel(android.os.Parcel parcel)
      {
        return new com.talderex.pindan.model.User$$Parcelable(parcel);
      }

      public User$$Parcelable[] newArray(int size)
      {
        return new com.talderex.pindan.model.User$$Parcelable[size];
      }
  }

}
