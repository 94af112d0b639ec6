/*
 * Holds two flags mapped from uploaded_contacts and uploaded_settings, which Gson fills and
 * UserStatus$$Parcelable copies in field order.
 */
package com.talderex.pindan.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class UserStatus {
    @Expose
    @SerializedName("uploaded_contacts")
     public boolean settingContacts;
    @Expose
    @SerializedName("uploaded_settings")
    public boolean settingUploaded;
}
