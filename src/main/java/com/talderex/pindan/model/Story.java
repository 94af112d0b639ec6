/*
 * Holds one story record as Gson decodes it, with prices, counts, status, creator and images, and
 * makes it parcelable through Parceler. A static LRU cache keyed by id keeps up to 100 wrapped
 * stories. PindanRequest fills that cache from responses, and refresh swaps an older instance for
 * the cached one. isMyStory compares the creator with the current user reported by MainApp.
 */
package com.talderex.pindan.model;

import android.os.Parcelable;
import android.support.v4.util.LruCache;

import com.talderex.pindan.MainApp;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import org.parceler.Parcel;
import org.parceler.Parcels;
import org.parceler.Transient;

@Parcel
public class Story {

    @Expose
    public int id;

    @Expose
    public String remark;

    @Expose
    @SerializedName("payment_instruction")
    public String paymentMethod; //支付说明

    @Expose
    public List<Images> images; //商品图片

    @Expose
    @SerializedName("target_quantity")
    public int targetCount;

    @Expose
    @SerializedName("freight_cost")
    public float freight;

    @Expose
    @SerializedName("current_price")
    public float price; //当前价格

    @Expose
    @SerializedName("n_images")
    public int iamgeCount;

    @Expose
    @SerializedName("n_joined")
    public int joinedCount;

    @Expose
    @SerializedName("share_url")
    public String shareUrl;

    @Expose
    @SerializedName("create_time")
    public String createTime;

    @Expose
    @SerializedName("n_comments")
    public int commentCount;

    @Expose
    @SerializedName("original_price")
    public float originPrice; //原始价格

    @Expose
    @SerializedName("current_quantity")
    public int currentCount;

    @Expose
    @SerializedName("commodity_link")
    public String url; //商品链接

    @Expose
    @SerializedName("title")
    public String title; //商品名称

    @Expose
    @SerializedName("pickup_location")
    public String pickLocationDesc;

    @Expose
    public StoryStatus status;

    @Expose
    @SerializedName("update_time")
    public String updateTime;

    @Expose
    @SerializedName("description")
    public String description; //介绍

    @Expose
    @SerializedName("user")
    public User creator;

    /**
     * Read from has_joined and carried through parcels as a one-element boolean array.
     */
    @Expose
    @SerializedName("has_joined")
    public boolean joined;

    /**
     * Transient keeps the cache out of parcels. It holds Parcels.wrap wrappers, so each read
     * unwraps a Story.
     */
    @Transient
    private static LruCache<Integer, Parcelable> sCache = new LruCache<Integer, Parcelable>(100);

    /**
     * Needs a non-null creator. It is true only when the creator's id equals MainApp's current
     * user id.
     */
    public boolean isMyStory() {
        return this.creator.id == MainApp.getApp().getCurrentUserId();
    }

    /**
     * A put with an existing id replaces that entry. Beyond 100 ids, the least recently used one
     * is evicted.
     */
    public static void addToCache(Story obj) {
        sCache.put(obj.id, Parcels.wrap(obj));
    }

    public static Story getFromCache(Integer key) {
        return Parcels.unwrap(sCache.get(key));
    }

    /**
     * A null argument gives null back. Otherwise the result is the cached Story with the same id
     * if one exists, else the argument; for example, a story with id 7 cached from a newer
     * response replaces an older one with id 7.
     */
    public static Story refresh(Story oldStory) {
        Story story = null;
        if (oldStory != null) {
            story = Story.getFromCache(oldStory.id);
            story = story != null ? story : oldStory;
        }
        return story;
    }
}
