/*
 * FrameLayout cell that builds one SquaredCheckableImage filling it and forwards every Checkable
 * call to that image. The cell's checked state is therefore the image's state, and the image draws
 * the shading. A list that checks its rows through Checkable thus shades the image.
 */
package com.talderex.pindan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.FrameLayout;

/**
 * One image chooser cell: a SquaredCheckableImage built in code, checked with the cell.
 */
public class ImageChooserLayout extends FrameLayout implements Checkable {
    private SquaredCheckableImage mImageView;

    public ImageChooserLayout(Context context) {
        super(context);
        init();
    }

    public ImageChooserLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ImageChooserLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Created in init from every constructor, so mImageView is non-null before any Checkable
        // call.
        mImageView = new SquaredCheckableImage(getContext());
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Callers set the picture on this image; the cell holds no checked state of its own.
     */
    public SquaredCheckableImage getImageView() {
        return mImageView;
    }

    @Override
    public void setChecked(boolean checked) {
        mImageView.setChecked(checked);
    }

    @Override
    public boolean isChecked() {
        return mImageView.isChecked();
    }

    @Override
    public void toggle() {
        mImageView.toggle();
    }
}
