/*
 * A list of comments read by Gson, together with the last_id and more values sent beside it.
 */
package com.talderex.pindan.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CommentList {
    @Expose
    @SerializedName("last_id")
    public int lastId;

    @Expose public List<Comment> comments;

    @Expose public boolean more;
}
