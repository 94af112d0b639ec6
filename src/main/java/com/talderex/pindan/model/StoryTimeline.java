/*
 * Holds a page of updates with a last_id value and a more flag; PindanRequest caches the story of
 * each update.
 */
package com.talderex.pindan.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StoryTimeline {

    @Expose
    public List<Update> updates;

    @Expose
    @SerializedName("last_id")
    public int lastId;

    @Expose
    public boolean more;

}
