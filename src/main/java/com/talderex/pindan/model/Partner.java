/*
 * Holds a partner record for Gson, with site_url and logo_url mapped to siteUrl and logoUrl.
 */
package com.talderex.pindan.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Partner {

    @Expose
    public String name;

    @Expose
    public String id;

    @Expose
    @SerializedName("site_url")
    public String siteUrl;

    @Expose
    @SerializedName("logo_url")
    public String logoUrl;

    @Expose
    public String description;

}
