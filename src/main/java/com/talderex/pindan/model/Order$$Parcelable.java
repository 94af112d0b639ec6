/*
 * Lets Android carry an Order through a Parcel by pairing a write pass with a read pass over the
 * same fields in the same order. writeToParcel flattens the wrapped Order: strings, ints and the
 * float are written directly, status goes as a Serializable, and story and creator are each
 * wrapped with Parcels.wrap and nested as Parcelables. The Parcel constructor rebuilds a fresh
 * Order from those values, and CREATOR is the entry point Android uses to call it.
 */
package com.talderex.pindan.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;
import org.parceler.Parcels;

public class Order$$Parcelable
    implements Parcelable, ParcelWrapper<com.talderex.pindan.model.Order>
{

    /**
     * Android finds this public static field named CREATOR by reflection when it rebuilds the
     * wrapper from a Parcel.
     */
    public static final Creator CREATOR = new Creator();
    private com.talderex.pindan.model.Order order;

    /**
     * Reads values in exactly the order writeToParcel writes them. Moving one read or write
     * without the other shifts every later value onto the wrong field.
     */
    public Order$$Parcelable(Parcel parcel)
    {
        order = new Order();
        order.postScript = parcel.readString();
        order.id = parcel.readInt();
        order.createTime = parcel.readString();
        // Story was written as a ParcelWrapper, so it is read back as a Parcelable and unwrapped
        // with getParcel. This class's loader is used to resolve the nested type.
        order.story = (com.talderex.pindan.model.Story)((ParcelWrapper)parcel.readParcelable(Order$$Parcelable.class.getClassLoader())).getParcel();
        order.price = parcel.readFloat();
        order.storyId = parcel.readInt();
        order.count = parcel.readInt();
        order.updateTime = parcel.readString();
        order.status = (com.talderex.pindan.model.OrderStatus)parcel.readSerializable();
        order.creator = (com.talderex.pindan.model.User)((ParcelWrapper)parcel.readParcelable(Order$$Parcelable.class.getClassLoader())).getParcel();
    }

    /**
     * Keeps the given Order itself rather than a copy, so getParcel returns the same instance.
     */
    public Order$$Parcelable(com.talderex.pindan.model.Order wrapped)
    {
        order = wrapped;
    }

    public int describeContents()
    {
        return 0;
    }

    public com.talderex.pindan.model.Order getParcel()
    {
        return order;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        parcel.writeString(order.postScript);
        parcel.writeInt(order.id);
        parcel.writeString(order.createTime);
        parcel.writeParcelable(Parcels.wrap(order.story), flags);
        parcel.writeFloat(order.price);
        parcel.writeInt(order.storyId);
        parcel.writeInt(order.count);
        parcel.writeString(order.updateTime);
        parcel.writeSerializable(order.status);
        parcel.writeParcelable(Parcels.wrap(order.creator), flags);
    }

    private static final class Creator
        implements android.os.Parcelable.Creator<Order$$Parcelable>
    {

        public Order$$Parcelable createFromParcel(Parcel parcel)
        {
            return new Order$$Parcelable(parcel);
        }

        public Order$$Parcelable[] newArray(int size)
        {
            return new Order$$Parcelable[size];
        }
    }

}
