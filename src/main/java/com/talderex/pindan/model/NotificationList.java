/*
 * A list of notifications read by Gson, together with the more flag and the last_id value sent
 * beside it.
 */
package com.talderex.pindan.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NotificationList {
    @Expose public boolean more;

    @Expose public List<Notification> notifications;

    @Expose
    @SerializedName("last_id")
    public int lastId;
}
