/*
 * Carries a UserStatus through an Android Parcel by writing its two flags as separate one-element
 * boolean arrays and rebuilding a new UserStatus from them in the same order; User$$Parcelable
 * nests it through Parcels.wrap.
 */
package com.talderex.pindan.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class UserStatus$$Parcelable
implements Parcelable, ParcelWrapper<com.talderex.pindan.model.UserStatus>
{

  public static final com.talderex.pindan.model.UserStatus$$Parcelable.UserStatusCreator CREATOR = new com.talderex.pindan.model.UserStatus$$Parcelable.UserStatusCreator();
  private com.talderex.pindan.model.UserStatus userStatus;

  public UserStatus$$Parcelable(android.os.Parcel parcel)
  {
    this.userStatus = new com.talderex.pindan.model.UserStatus();
    // Each flag is read as a whole array and its first element taken, matching the one-element
    // arrays that writeToParcel writes; settingContacts must come first.
    this.userStatus.settingContacts = parcel.createBooleanArray()[0];
    this.userStatus.settingUploaded = parcel.createBooleanArray()[0];
  }

  public UserStatus$$Parcelable(com.talderex.pindan.model.UserStatus userStatus)
  {
    this.userStatus = userStatus;
  }

  public int describeContents()
  {
    return 0;
  }

  public com.talderex.pindan.model.UserStatus getParcel()
  {
    return this.userStatus;
  }

  public void writeToParcel(android.os.Parcel parcel, int flags)
  {
    // Each boolean is wrapped in a one-element array, the form that createBooleanArray expects on
    // the read side.
    parcel.writeBooleanArray(new boolean[] {
        this.userStatus.settingContacts
    });
    parcel.writeBooleanArray(new boolean[] {
        this.userStatus.settingUploaded
    });
  }

  private final static class UserStatusCreator
  implements android.os.Parcelable.Creator<com.talderex.pindan.model.UserStatus$$Parcelable>
  {
      public UserStatus$$Parcelable createFromParcel(android.os.Parcel parcel)
      {
        return new com.talderex.pindan.model.UserStatus$$Parcelable(parcel);
      }

      public UserStatus$$Parcelable[] newArray(int size)
      {
        return new com.talderex.pindan.model.UserStatus$$Parcelable[size];
      }
  }

}
