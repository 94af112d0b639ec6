package com.talderex.volley;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;

/**
 * The app's image loader: Volley's ImageLoader over a BitmapLruCache. ImageListener and
 * ImageContainer are Volley's, inherited as member types.
 */
public class OkImageLoader extends ImageLoader {

    public OkImageLoader(RequestQueue queue, BitmapLruCache cache) {
        super(queue, cache);
    }
}
