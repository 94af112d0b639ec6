/*
 * A comment as Gson maps it from JSON and Parceler carries it in a Parcel; reply holds another
 * whole Comment, so comments can nest.
 */
package com.talderex.pindan.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;

@Parcel
public class Comment {
    @Expose public int id;

    @Expose
    @SerializedName("create_time")
    public String createTime;

    @Expose public String text;

    @Expose public Comment reply;

    @Expose
    @SerializedName("user")
    public User creator;
}
