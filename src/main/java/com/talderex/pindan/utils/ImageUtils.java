/*
 * Lazily builds one OkImageLoader that all callers share, backed by a queue from
 * OkVolley.newRequestQueue on the app object and a BitmapLruCache; later calls return the same
 * loader.
 */
package com.talderex.pindan.utils;

import com.android.volley.RequestQueue;
import com.talderex.pindan.MainApp;
import com.talderex.volley.BitmapLruCache;
import com.talderex.volley.OkImageLoader;
import com.talderex.volley.toolbox.OkVolley;

public class ImageUtils {
    private static OkImageLoader IMAGE_LOADER;

    public static OkImageLoader getLoader() {
        if (IMAGE_LOADER == null) {
            RequestQueue imageQueue = OkVolley.newRequestQueue(MainApp.getApp());
            BitmapLruCache cache = new BitmapLruCache();
            IMAGE_LOADER = new OkImageLoader(imageQueue, cache);
            IMAGE_LOADER.setBatchedResponseDelay(0);
        }
        return IMAGE_LOADER;
    }
}
