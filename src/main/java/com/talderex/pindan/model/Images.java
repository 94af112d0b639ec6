/*
 * One image in several sizes (raw, small, medium and large) plus an id; Draft holds a list of
 * these.
 */
package com.talderex.pindan.model;

import com.google.gson.annotations.Expose;

import org.parceler.Parcel;

@Parcel
public class Images {
    @Expose public Image raw;

    @Expose public int id;

    @Expose public Image small;

    @Expose public Image large;

    @Expose public Image medium;
}
