/*
 * Holds a user profile that Gson fills from its exposed fields, with create_time mapped to
 * createTime; the Parceler annotation lets User$$Parcelable carry it through a Parcel.
 */
package com.talderex.pindan.model;

import com.talderex.pindan.MainApp;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class User {
    @Expose
    public int id;
    @Expose
    public Images avatar;
    @Expose
    @SerializedName("create_time")
    public String createTime;
    @Expose
    public String phone;
    @Expose
    public String relation;
    @Expose
    public String name;
    @Expose
    public UserStatus statuses;
    public boolean isMyself() {
        return id == MainApp.getApp().getCurrentUserId();
    }

    /**
     * User$$Parcelable writes this as a length followed by each element, so null and empty arrays
     * stay distinct.
     */
    @Expose
    public Images[] images;

    /**
     * The parsed avatar field; null when the user has none.
     */
    public Images getAvatar() {
        return avatar;
    }
}
