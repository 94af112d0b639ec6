/*
 * A device record as Gson maps it from JSON; @SerializedName links snake_case keys such as
 * user_id, create_time and update_time to camelCase fields.
 */
package com.talderex.pindan.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Device {
    @Expose public String id;

    @Expose public String apikey;

    @Expose
    @SerializedName("user_id")
    public int userId;

    @Expose public String version;

    @Expose
    @SerializedName("create_time")
    public String createTime;

    @Expose
    @SerializedName("update_time")
    public String updateTime;

    @Expose public boolean active;
}
