/*
 * ViewPager whose pages come from a StoryImagePageAdapter built over the given image list.
 */
package com.talderex.pindan.views;

import android.app.FragmentManager;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.talderex.pindan.adapter.StoryImagePageAdapter;
import com.talderex.pindan.model.Images;

import java.util.List;

/**
 * Swipeable pages of a story's images.
 */
public class GalleryView extends ViewPager {
    public GalleryView(Context context) {
        super(context);
    }

    public GalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each call installs a new adapter, replacing the pages of any earlier list. The
     * FragmentManager is handed on to the adapter.
     */
    public void setImages(FragmentManager fm, List<Images> images) {
        setAdapter(new StoryImagePageAdapter(getContext(), fm, images));
    }
}
