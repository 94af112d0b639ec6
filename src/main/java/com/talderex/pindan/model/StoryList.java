/*
 * Holds one page of stories as Gson decodes it, with a last_id value and a more flag;
 * PindanRequest caches every story in it.
 */
package com.talderex.pindan.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StoryList {

    @Expose
    public List<Story> stories;

    @Expose
    @SerializedName("last_id")
    public int lastId;

    @Expose
    public boolean more;

}
