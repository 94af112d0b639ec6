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
    /**
     * An id missing from the JSON stays 0 and is compared as 0.
     */
    public boolean isMyself() {
        return id == MainApp.getApp().getCurrentUserId();
    }

    @Expose
    public Images[] images;

    /**
     * This reads images[0], not the avatar field, so images must be non-null and non-empty.
     */
    public Images getAvatar() {
        return images[0];
    }
}
