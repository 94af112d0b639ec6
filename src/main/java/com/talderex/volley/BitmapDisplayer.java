package com.talderex.volley;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Puts a loaded bitmap into its view, for OkNetworkImageView callers that want it drawn their way.
 */
public interface BitmapDisplayer {

    void display(Bitmap bitmap, ImageView imageView);
}
