/*
 * Holds a user id and an access token, which Gson reads from user_id and authorization. One
 * constructor copies both values from the toolbox Session.
 */
package com.talderex.pindan.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Session {

    @SerializedName("user_id")
    @Expose
    public long userId;

    @SerializedName("authorization")
    @Expose
    public String accessToken;

    public Session(com.talderex.volley.toolbox.Session session) {
        userId = session.userId;
        accessToken = session.accessToken;
    }

    /**
     * Leaves userId at 0 and accessToken null until Gson or the caller fills them in.
     */
    public Session() {
    }
}
