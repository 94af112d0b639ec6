/*
 * An item draft with title, images, current and original price, platform name, item id, link and
 * target quantity. Gson reads and writes it under the snake_case keys given in @SerializedName,
 * and Parceler carries it in Parcels.
 */
package com.talderex.pindan.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.parceler.Parcel;

@Parcel
public class Draft {
    @Expose public String title;
    @Expose public List<Images> images;
    @SerializedName("current_price")
    @Expose public float currentPrice;
    @SerializedName("original_price")
    @Expose public float originalPrice;
    @SerializedName("commodity_platform_name")
    @Expose public String commodityPlatform;
    @SerializedName("commodity_item_id")
    @Expose public String commodityId;
    @SerializedName("commodity_link")
    @Expose public String url;

    @SerializedName("target_quantity")
    @Expose public int targetCount;
}
