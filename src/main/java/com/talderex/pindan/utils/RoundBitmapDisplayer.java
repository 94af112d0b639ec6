/*
 * Used where a loaded bitmap should be clipped to a circle instead of being set directly.
 */
package com.talderex.pindan.utils;

import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.talderex.volley.BitmapDisplayer;

/**
 * Shows a loaded bitmap as a circle (avatars).
 */
public class RoundBitmapDisplayer implements BitmapDisplayer {

    @Override
    public void display(Bitmap bitmap, ImageView imageView) {
        // The view's resources give the drawable the screen density, so it is sized like a plain
        // bitmap.
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(imageView.getResources(), bitmap);
        drawable.setCircular(true);
        imageView.setImageDrawable(drawable);
    }
}
