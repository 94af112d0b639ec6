/*
 * Prepares photos for upload. compressImage reads the image size, decodes it subsampled, scales it
 * down to the side limit and writes a JPEG into a new temp file in the cache directory, using
 * bitmapZoomByScale for the final resize.
 */
package com.talderex.pindan.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtils {

    /**
     * Decodes the image at uri (content: or file:), scales it so its longer side is at most 1280
     * pixels (800 when not highQuality) and writes it as a JPEG into the cache directory.
     */
    public static File compressImage(Context context, Uri uri, boolean highQuality) throws IOException {
        int maxSide = highQuality ? 1280 : 800;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(context, uri, options);
        // Decoding at a power-of-two sample size first keeps memory low for large photos.
        options.inSampleSize = 1;
        // Doubles the sample size while the halved longer side still reaches maxSide, so the
        // decode stays at or above the limit: 4000x3000 stops at 2 (2000x1500) for 1280, and at 4
        // (1000x750) for 800.
        while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= maxSide) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = decode(context, uri, options);
        if (bitmap == null) {
            throw new IOException("cannot decode image " + uri);
        }
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        // The exact scale finishes the job: 2000x1500 times 1280/2000 = 0.64 gives 1280x960.
        // Images already within the limit are written at their own size.
        if (longer > maxSide) {
            float scale = (float) maxSide / longer;
            bitmap = bitmapZoomByScale(bitmap, scale, scale);
        }

        // createTempFile gives a unique name on each call, and the file is left for the caller to
        // use and delete.
        File file = File.createTempFile("upload", ".jpg", context.getCacheDir());
        FileOutputStream out = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, highQuality ? 90 : 75, out);
        } finally {
            out.close();
        }
        return file;
    }

    private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            in.close();
        }
    }

    public static Bitmap bitmapZoomByScale(Bitmap bitmap, float sx, float sy) {
        Matrix matrix = new Matrix();
        matrix.postScale(sx, sy);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
