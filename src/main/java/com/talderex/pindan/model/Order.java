/*
 * Holds one order as Gson decodes it, with JSON names mapped through SerializedName, and makes it
 * parcelable through Parceler's @Parcel. A static LRU cache keyed by order id keeps up to 100
 * wrapped orders. PindanRequest fills this cache from responses, and refresh lets callers swap an
 * older instance for the cached one.
 */
package com.talderex.pindan.model;

import android.os.Parcelable;
import android.support.v4.util.LruCache;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.parceler.Parcel;
import org.parceler.Parcels;
import org.parceler.Transient;

@Parcel
public class Order {

    @Expose
    @SerializedName("description")
    public String postScript; //评论内容

    @Expose
    public int id;

    @Expose
    @SerializedName("update_time")
    public String updateTime;

    @Expose
    @SerializedName("create_time")
    public String createTime;

    @Expose
    public Story story;

    @Expose
    @SerializedName("total_price")
    public float price;

    @Expose
    @SerializedName("story_id")
    public int storyId;

    @Expose
    @SerializedName("quantity")
    public int count; //用户自己订购的数量

    @Expose
    public OrderStatus status;

    @Expose
    @SerializedName("user")
    public User creator;

    /**
     * Transient keeps the cache out of parcels. It stores Parcels.wrap wrappers, so every read has
     * to unwrap them back into an Order.
     */
    @Transient
    private static LruCache<Integer, Parcelable> sCache = new LruCache<Integer, Parcelable>(100);

    /**
     * A second put with the same id replaces the earlier entry, so the newest order wins. Past 100
     * ids, the least recently used entry is dropped.
     */
    public static void addToCache(Order obj) {
        sCache.put(obj.id, Parcels.wrap(obj));
    }

    public static Order getFromCache(Integer key) {
        return Parcels.unwrap(sCache.get(key));
    }

    /**
     * Returns the cached Order with the same id when there is one, and otherwise returns the
     * argument itself.
     */
    public static Order refresh(Order order) {
        Order cachedOrder = Order.getFromCache(order.id);
        return cachedOrder != null ? cachedOrder : order;
    }

}
