/*
 * Lets Android carry a Story through a Parcel. writeToParcel writes every field in a fixed order.
 * The Parcel constructor reads them back in the same order into a new Story. Nested values
 * (creator and each image) are wrapped with Parcels.wrap and unwrapped with getParcel. The images
 * list is preceded by its size, with -1 standing for null. CREATOR is Android's entry point for
 * rebuilding the wrapper.
 */
package com.talderex.pindan.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.parceler.ParcelWrapper;
import org.parceler.Parcels;

public class Story$$Parcelable
    implements Parcelable, ParcelWrapper<com.talderex.pindan.model.Story>
{

    public static final Creator CREATOR = new Creator();
    private com.talderex.pindan.model.Story story;

    /**
     * Reads every field in the same order writeToParcel writes them. Adding or moving a field
     * means changing both methods together.
     */
    public Story$$Parcelable(Parcel parcel)
    {
        story = new Story();
        story.pickLocationDesc = parcel.readString();
        story.createTime = parcel.readString();
        story.status = (com.talderex.pindan.model.StoryStatus)parcel.readSerializable();
        story.updateTime = parcel.readString();
        story.remark = parcel.readString();
        story.currentCount = parcel.readInt();
        story.originPrice = parcel.readFloat();
        story.commentCount = parcel.readInt();
        story.url = parcel.readString();
        // Creator was nested as a ParcelWrapper, so it is read as a Parcelable and unwrapped; this
        // class's loader resolves its type.
        story.creator = (com.talderex.pindan.model.User)((ParcelWrapper)parcel.readParcelable(Story$$Parcelable.class.getClassLoader())).getParcel();
        story.id = parcel.readInt();
        story.title = parcel.readString();
        story.targetCount = parcel.readInt();
        // joined travels as a one-element boolean array, so index 0 holds the value.
        story.joined = parcel.createBooleanArray()[0];
        story.price = parcel.readFloat();
        story.iamgeCount = parcel.readInt();
        story.description = parcel.readString();
        story.joinedCount = parcel.readInt();
        story.shareUrl = parcel.readString();
        story.freight = parcel.readFloat();
        // A size of -1 means the list was null, which keeps null and empty apart. A null list is
        // written as -1 and read back as null, while an empty list is written as 0 and read back
        // as an empty ArrayList.
        int size = parcel.readInt();
        List list;
        if (size < 0)
        {
            list = null;
        } else
        {
            list = new ArrayList();
            for (int i = 0; i < size; i++)
            {
                // Each element is unwrapped from its ParcelWrapper and added to a raw list, which
                // then holds the Images objects.
                list.add(((ParcelWrapper)parcel.readParcelable(Story$$Parcelable.class.getClassLoader())).getParcel());
            }

        }
        story.images = list;
        story.paymentMethod = parcel.readString();
    }

    /**
     * Keeps the given Story itself rather than a copy.
     */
    public Story$$Parcelable(com.talderex.pindan.model.Story wrapped)
    {
        story = wrapped;
    }

    public int describeContents()
    {
        return 0;
    }

    public com.talderex.pindan.model.Story getParcel()
    {
        return story;
    }

    public void writeToParcel(Parcel parcel, int flags)
    {
        parcel.writeString(story.pickLocationDesc);
        parcel.writeString(story.createTime);
        parcel.writeSerializable(story.status);
        parcel.writeString(story.updateTime);
        parcel.writeString(story.remark);
        parcel.writeInt(story.currentCount);
        parcel.writeFloat(story.originPrice);
        parcel.writeInt(story.commentCount);
        parcel.writeString(story.url);
        parcel.writeParcelable(Parcels.wrap(story.creator), flags);
        parcel.writeInt(story.id);
        parcel.writeString(story.title);
        parcel.writeInt(story.targetCount);
        parcel.writeBooleanArray(new boolean[] {
            story.joined
        });
        parcel.writeFloat(story.price);
        parcel.writeInt(story.iamgeCount);
        parcel.writeString(story.description);
        parcel.writeInt(story.joinedCount);
        parcel.writeString(story.shareUrl);
        parcel.writeFloat(story.freight);
        // Writes -1 for a null list so the reader can restore null instead of an empty list.
        if (story.images == null)
        {
            parcel.writeInt(-1);
        } else
        {
            // The count goes first so the reader knows how many nested Parcelables follow.
            parcel.writeInt(story.images.size());
            java.util.Iterator iterator = story.images.iterator();
            while (iterator.hasNext()) 
            {
                // Each element is cast to Images and wrapped so it can be written as a Parcelable.
                Parcelable parcelable = Parcels.wrap((com.talderex.pindan.model.Images)iterator.next());
                parcel.writeParcelable(parcelable, flags);
            }
        }
        // paymentMethod comes after the images, so the reader must finish the whole list before
        // reading it.
        parcel.writeString(story.paymentMethod);
    }

    private static final class Creator
        implements android.os.Parcelable.Creator<Story$$Parcelable>
    {

        public Story$$Parcelable createFromParcel(Parcel parcel)
        {
            return new Story$$Parcelable(parcel);
        }

        public Story$$Parcelable[] newArray(int size)
        {
            return new Story$$Parcelable[size];
        }
    }

}
