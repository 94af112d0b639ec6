package com.talderex.volley.toolbox;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.talderex.pindan.MainApp;

import java.io.File;

/**
 * Holds the app's one request queue, built on first use from MainApp, and the access token of the
 * signed-in user (null when signed out).
 */
public class OkVolley {

    private static OkVolley sInstance;

    private final RequestQueue mRequestQueue;
    private String mAccessToken;

    private OkVolley(Context context) {
        mRequestQueue = newRequestQueue(context);
    }

    public static synchronized OkVolley getInstance() {
        if (sInstance == null) {
            sInstance = new OkVolley(MainApp.getApp());
        }
        return sInstance;
    }

    /**
     * What Volley.newRequestQueue builds, made here because that class also links the Apache
     * HttpClient stack, which the Android class path lacks.
     */
    public static RequestQueue newRequestQueue(Context context) {
        RequestQueue queue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), "volley")),
                new BasicNetwork(new HurlStack()));
        queue.start();
        return queue;
    }

    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public void setAccessToken(String accessToken) {
        mAccessToken = accessToken;
    }
}
