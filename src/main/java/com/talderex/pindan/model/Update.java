/*
 * Holds one timeline entry, decoded by Gson, with its id, its source and its story.
 */
package com.talderex.pindan.model;

import com.google.gson.annotations.Expose;

public class Update {

    @Expose
    public int id;

    @Expose
    public UpdateSource source;

    @Expose
    public Story story;
}
