/*
 * An image's url with its height and width, for Gson and Parceler.
 */
package com.talderex.pindan.model;

import com.google.gson.annotations.Expose;

import org.parceler.Parcel;

@Parcel
public class Image {
    @Expose public String url;

    @Expose public int height;

    @Expose public int width;
}
