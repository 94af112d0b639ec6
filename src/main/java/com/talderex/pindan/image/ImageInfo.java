package com.talderex.pindan.image;

import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

import java.io.File;

/**
 * One image the user can pick, with its selection state (1 selected, 0 not).
 */
public class ImageInfo implements Parcelable {
    String path;
    Uri uri;
    int state;

    public ImageInfo(String path, Uri uri) {
        this.path = path;
        this.uri = uri;
    }

    /**
     * From a MediaStore.Images row, as a file Uri (PictureUploadManager reads the Uri's path);
     * throws when the row lacks the columns.
     */
    public ImageInfo(Cursor cursor) {
        this(ImageChooser.parseString(cursor, MediaStore.MediaColumns.DATA),
                Uri.fromFile(new File(ImageChooser.parseString(cursor, MediaStore.MediaColumns.DATA))));
    }

    public Uri getUri() {
        return uri;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeParcelable(uri, flags);
        dest.writeInt(state);
    }

    public static final Creator<ImageInfo> CREATOR = new Creator<ImageInfo>() {
        @Override
        public ImageInfo createFromParcel(Parcel source) {
            ImageInfo info = new ImageInfo(source.readString(),
                    (Uri) source.readParcelable(Uri.class.getClassLoader()));
            info.state = source.readInt();
            return info;
        }

        @Override
        public ImageInfo[] newArray(int size) {
            return new ImageInfo[size];
        }
    };
}
