/*
 * Lets Android carry a Price through a Parcel. writeToParcel writes the amount, then the symbol.
 * The Parcel constructor reads them back in that order into a new Price. CREATOR is how Android
 * invokes that constructor.
 */
package com.talderex.pindan.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.ParcelWrapper;

public class Price$$Parcelable
    implements Parcelable, ParcelWrapper<com.talderex.pindan.model.Price>
{

    public static final Creator CREATOR = new Creator();
    private com.talderex.pindan.model.Price price;

    /**
     * Reads the amount first and the symbol second, matching writeToParcel; swapping one side
     * alone would misread both values.
     */
    public Price$$Parcelable(Parcel parcel)
    {
        price = new Price();
        price.amount = parcel.readFloat();
        price.symbol = parcel.readString();
    }

    /**
     * Keeps the given Price itself, so getParcel returns that same instance.
     */
    public Price$$Parcelable(com.talderex.pindan.model.Price wrapped)
    {
        price = wrapped;
    }

    public int describeContents()
    {
        return 0;
    }

    public com.talderex.pindan.model.Price getParcel()
    {
        return price;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        parcel.writeFloat(price.amount);
        parcel.writeString(price.symbol);
    }

    private static final class Creator
        implements android.os.Parcelable.Creator<Price$$Parcelable>
    {

        public Price$$Parcelable createFromParcel(Parcel parcel)
        {
            return new Price$$Parcelable(parcel);
        }

        public Price$$Parcelable[] newArray(int size)
        {
            return new Price$$Parcelable[size];
        }
    }

}
