/*
 * A notification as Gson reads it and Parceler carries it, plus a static LRU cache of up to 100
 * entries keyed by notification id. addToCache stores each entry wrapped as a Parcelable, and
 * getFromCache unwraps it again. refresh prefers the cached entry for an id over the object passed
 * in. readNotification clears unread on every cached entry for one story and stores each back.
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
public class Notification {
    @Expose public int id;

    @Expose
    @SerializedName("create_time")
    public String createTime;

    @Expose
    @SerializedName("update_time")
    public String updateTime;

    @Expose
    @SerializedName("user_id")
    public int userId;

    @Expose public boolean unread;

    @Expose
    @SerializedName("story_id")
    public int storyId;

    @Expose public NotificationType type;

    @Expose public User sender;

    @Expose
    @SerializedName("sender_id")
    public int senderId;

    @Expose public Story story;

    @Expose public Order order;

    @Expose public Comment comment;

    @Expose
    @SerializedName("comment_id")
    public int commentId;

    @Transient
    private static LruCache<Integer, Parcelable> sCache =  new LruCache<>(100);


    public NotificationType getType() {
        return type;
    }

    public int getSenderId() {
        return senderId;
    }

    public static void addToCache(Notification n) {
        // Putting an id that is already cached replaces the older entry.
        sCache.put(n.id, Parcels.wrap(n));
    }

    public static Notification getFromCache(Integer id) {
        return Parcels.unwrap(sCache.get(id));
    }

    /**
     * Returns the cached entry when one exists for n.id, otherwise n itself; for example, an n
     * with id 7 that is not cached comes back unchanged.
     */
    public static Notification refresh(Notification n) {
        Notification cn = getFromCache(n.id);
        return cn == null ? n : cn;
    }

    /**
     * Walks a snapshot of the keys so the cache can be written inside the loop; each match is
     * marked read and put back under its id.
     */
    public static void readNotification(int storyId) {
        for (Integer id : sCache.snapshot().keySet()) {
            Notification n = getFromCache(id);
            if (n.story.id == storyId) {
                n.unread = false;
                addToCache(n);
            }
        }
    }
}
