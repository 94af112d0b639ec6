/*
 * Loads image thumbnails into views such as a picker grid. loadImage tags the view with the Uri
 * and clears it, and a shared pool decodes the image in two passes: bounds first, then a
 * subsampled decode. The result is posted through the main-thread handler. The view's tag is the
 * only link between a request and its result, so a view reused for another Uri drops the stale
 * bitmap.
 */
package com.talderex.pindan.image.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import natalya.log.NLog;

/**
 * Decodes local images off the main thread, scaled down to about the set size, and shows them.
 */
public class ImageFetcher {
    private static final String TAG = ImageFetcher.class.getSimpleName();
    /**
     * Static, so every ImageFetcher shares these two threads, and further requests wait in the
     * queue.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Context mContext;
    private int mImageSize = 1;

    public ImageFetcher(Context context) {
        mContext = context.getApplicationContext();
    }

    public void setImageSize(int size) {
        mImageSize = Math.max(1, size);
    }

    public void loadImage(final Uri uri, final ImageView imageView) {
        // The tag marks the latest request, so a recycled view ignores an older image.
        imageView.setTag(uri);
        imageView.setImageDrawable(null);
        // Read once here, so a later setImageSize does not change a request that is already
        // queued.
        final int size = mImageSize;
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decode(uri, size);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (uri.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private Bitmap decode(Uri uri, int size) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(uri, options);
            // Samples by the shorter side: 3000x2000 at size 200 gives 2000/200 = 10, which
            // BitmapFactory rounds down to 8, so about 375x250 is decoded; a size above the
            // shorter side gives 1.
            options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / size);
            options.inJustDecodeBounds = false;
            return decode(uri, options);
        } catch (IOException e) {
            NLog.e(TAG, e);
            return null;
        }
    }

    private Bitmap decode(Uri uri, BitmapFactory.Options options) throws IOException {
        InputStream in = mContext.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }
}
