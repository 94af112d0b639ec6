/*
 * A coordinate pair held as two floats, longtitude and latitude, for Gson and Parceler.
 */
package com.talderex.pindan.model;

import com.google.gson.annotations.Expose;

import org.parceler.Parcel;

@Parcel
public class Location {
    @Expose public float longtitude;

    @Expose public float latitude;
}
