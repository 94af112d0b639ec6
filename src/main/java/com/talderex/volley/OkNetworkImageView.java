package com.talderex.volley;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

/**
 * An ImageView that shows the image at a URL, loaded through OkImageLoader. A new URL cancels the
 * load of the previous one, so a recycled row never shows a stale image.
 */
public class OkNetworkImageView extends ImageView {

    private ImageLoader.ImageContainer mContainer;

    public OkNetworkImageView(Context context) {
        super(context);
    }

    public OkNetworkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OkNetworkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setImageUrl(String url, OkImageLoader loader) {
        setImageUrl(url, loader, null, null);
    }

    /**
     * Shows placeholder until the bitmap arrives, then hands it to displayer, or sets it as it is
     * when displayer is null.
     */
    public void setImageUrl(String url, OkImageLoader loader, Drawable placeholder, final BitmapDisplayer displayer) {
        if (mContainer != null) {
            if (url != null && url.equals(mContainer.getRequestUrl())) {
                return;
            }
            mContainer.cancelRequest();
            mContainer = null;
        }
        setImageDrawable(placeholder);
        if (url == null || url.isEmpty()) {
            return;
        }
        mContainer = loader.get(url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                Bitmap bitmap = response.getBitmap();
                if (bitmap == null) {
                    return;
                }
                if (displayer != null) {
                    displayer.display(bitmap, OkNetworkImageView.this);
                } else {
                    setImageBitmap(bitmap);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
    }
}
