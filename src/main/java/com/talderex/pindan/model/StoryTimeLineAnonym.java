/*
 * Holds a list of updates decoded by Gson, with no last_id or more fields.
 */
package com.talderex.pindan.model;

import com.google.gson.annotations.Expose;

import java.util.List;

public class StoryTimeLineAnonym {

    @Expose
    public List<Update> updates;

}
