/*
 * Wraps a Notification for Android Parcels. It covers ints, strings, a boolean, the
 * NotificationType enum and the nested User, Story, Order and Comment objects. writeToParcel and
 * the Parcel constructor visit the thirteen fields in one fixed order, since a Parcel keeps no
 * field names. Nested models are wrapped with Parcels.wrap and unwrapped with getParcel, and
 * Notification's static cache stores its entries in this wrapped form.
 */
package com.talderex.pindan.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class Notification$$Parcelable
    implements Parcelable, ParcelWrapper<com.talderex.pindan.model.Notification> {

  private com.talderex.pindan.model.Notification notification$$0;

  public Notification$$Parcelable(
      com.talderex.pindan.model.Notification notification$$2) {
    notification$$0 = notification$$2;

  }

  @Override public int describeContents() {
    return 0;
  }

  @Override public void writeToParcel(android.os.Parcel parcel$$1, int flags) {
    parcel$$1.writeString(notification$$0.createTime);
    parcel$$1.writeInt(notification$$0.storyId);
    parcel$$1.writeString(notification$$0.updateTime);
    // The boolean is written as a one-element boolean array, and the reader takes element 0 of the
    // array it creates.
    parcel$$1.writeBooleanArray(new boolean[]{notification$$0.unread});
    parcel$$1.writeInt(notification$$0.senderId);
    // The enum is written as a Serializable and cast back to NotificationType on read; Java
    // serializes enums by name, so renaming a constant stops an already written value from reading
    // back.
    parcel$$1.writeSerializable(notification$$0.type);
    parcel$$1.writeInt(notification$$0.commentId);
    parcel$$1.writeParcelable(org.parceler.Parcels.wrap(notification$$0.sender), flags);
    parcel$$1.writeInt(notification$$0.id);
    parcel$$1.writeParcelable(org.parceler.Parcels.wrap(notification$$0.story), flags);
    parcel$$1.writeParcelable(org.parceler.Parcels.wrap(notification$$0.order), flags);
    parcel$$1.writeInt(notification$$0.userId);
    parcel$$1.writeParcelable(org.parceler.Parcels.wrap(notification$$0.comment), flags);
  }

  public Notification$$Parcelable(Parcel parcel$$3) {
    notification$$0 = new com.talderex.pindan.model.Notification();
    notification$$0.createTime = parcel$$3.readString();
    notification$$0.storyId = parcel$$3.readInt();
    notification$$0.updateTime = parcel$$3.readString();
    // createBooleanArray allocates the array written above, and index 0 holds unread.
    notification$$0.unread = parcel$$3.createBooleanArray()[0];
    notification$$0.senderId = parcel$$3.readInt();
    notification$$0.type = (com.talderex.pindan.model.NotificationType) parcel$$3.readSerializable();
    notification$$0.commentId = parcel$$3.readInt();
    // sender, story, order and comment are each read with this class's loader, unwrapped through
    // getParcel and cast to their model types.
    notification$$0.sender = (com.talderex.pindan.model.User) ((org.parceler.ParcelWrapper)parcel$$3.readParcelable(com.talderex.pindan.model.Notification$$Parcelable.class.getClassLoader())).getParcel();
    notification$$0.id = parcel$$3.readInt();
    notification$$0.story = (com.talderex.pindan.model.Story) ((org.parceler.ParcelWrapper)parcel$$3.readParcelable(com.talderex.pindan.model.Notification$$Parcelable.class.getClassLoader())).getParcel();
    notification$$0.order = (com.talderex.pindan.model.Order) ((org.parceler.ParcelWrapper)parcel$$3.readParcelable(com.talderex.pindan.model.Notification$$Parcelable.class.getClassLoader())).getParcel();
    notification$$0.userId = parcel$$3.readInt();
    notification$$0.comment = (com.talderex.pindan.model.Comment) ((org.parceler.ParcelWrapper)parcel$$3.readParcelable(com.talderex.pindan.model.Notification$$Parcelable.class.getClassLoader())).getParcel();
  }

  @Override public com.talderex.pindan.model.Notification getParcel() {
    return notification$$0;
  }

  /**
   * Android uses CREATOR to rebuild the wrapper from a Parcel; newArray only allocates the array.
   */
  public static final android.os.Parcelable.Creator<com.talderex.pindan.model.Notification$$Parcelable> CREATOR = new android.os.Parcelable.Creator<com.talderex.pindan.model.Notification$$Parcelable>() {
    public com.talderex.pindan.model.Notification$$Parcelable createFromParcel(
        android.os.Parcel parcel$$1) {
      return new com.talderex.pindan.model.Notification$$Parcelable(parcel$$1);
    }

    public com.talderex.pindan.model.Notification$$Parcelable[] newArray(int size) {
      return new com.talderex.pindan.model.Notification$$Parcelable[size];
    }
  };
}
