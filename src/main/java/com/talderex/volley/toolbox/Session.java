/*
 * Carries a signed-in user's id and access token between Android components as a Parcelable. The
 * private parcel constructor must read the fields in the order writeToParcel writes them (the long
 * id, then the token string), or every value after the first mismatch is misread. CREATOR is how
 * Android rebuilds a Session from a parcel.
 */
package com.talderex.volley.toolbox;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The signed-in session: the user's id and the token sent with each request.
 */
public class Session implements Parcelable {

    public long userId;
    public String accessToken;

    public Session() {
    }

    private Session(Parcel in) {
        userId = in.readLong();
        accessToken = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(userId);
        dest.writeString(accessToken);
    }

    public static final Creator<Session> CREATOR = new Creator<Session>() {
        @Override
        public Session createFromParcel(Parcel in) {
            return new Session(in);
        }

        @Override
        public Session[] newArray(int size) {
            return new Session[size];
        }
    };
}
