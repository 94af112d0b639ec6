/*
 * A general response body read by Gson: code, message and status, plus several optional string
 * fields.
 */
package com.talderex.pindan.model;

import butterknife.Optional;

import com.google.gson.annotations.Expose;

public class CommonReturn {
    @Expose public int code;

    @Expose public String message;

    @Expose public int status;

    /**
     * Gson leaves this and the other optional strings null when their key is absent from the JSON.
     */
    @Optional
    @Expose public String description;

    @Optional
    @Expose public String field;

    @Optional
    @Expose public String u_description;

    @Optional
    @Expose public String story_id;

    @Optional
    @Expose public String order_id;
}
