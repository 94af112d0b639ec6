/*
 * Binds a MediaStore image cursor to a grid of checkable square tiles. For each row it gets the
 * cached ImageInfo through ImageChooser, reads the tile's checked state from the shared selection
 * and loads the thumbnail with the ImageFetcher. setItemHeight takes the computed column width,
 * rebuilds the tile layout params, resizes fetched images and redraws the grid.
 */
package com.talderex.pindan.image;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.talderex.pindan.R;
import com.talderex.pindan.image.cache.ImageFetcher;
import com.talderex.pindan.views.ImageChooserLayout;
import com.talderex.pindan.views.SquaredCheckableImage;

/**
 * Image Chooser Adapter
 *
 */
public class ImageChooserAdapter extends CursorAdapter {
    public static final boolean DEBUG = false;
    public static final String TAG = ImageChooserAdapter.class.getSimpleName();

    private final Context mContext;
    private ImageChooser mSelectionsController;
    private ImageFetcher mImageFetcher;
    private LayoutInflater mInflater;

    // 图片item的高度
    private int mItemHeight = 0;

    // item的列数
    private int mNumColumns = 0;

    /**
     * Starts at MATCH_PARENT height and is replaced by a fixed-height instance once setItemHeight
     * gets a new value.
     */
    private AbsListView.LayoutParams mImageViewLayoutParams;

    public ImageChooserAdapter(Context context, ImageFetcher imageFetcher) {
        // Starts with no cursor, so the grid is empty until one is supplied; true enables
        // auto-requery.
        super(context, null, true);
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.mSelectionsController = ImageChooser.getInstance();

        this.mImageFetcher = imageFetcher;

        // 等宽等高
        mImageViewLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        final ImageChooserLayout layout = (ImageChooserLayout) view;
        final SquaredCheckableImage imageView = layout.getImageView();

        final ImageInfo imageInfo = ImageChooser.convertToImageInfo(cursor);
        // Rows without a usable _ID yield null and are skipped, with no check state or image load.
        if (imageInfo != null) {
            layout.setChecked(mSelectionsController.isSelected(imageInfo));
            mImageFetcher.loadImage(imageInfo.getUri(), imageView);
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
        final ImageChooserLayout layout = (ImageChooserLayout) mInflater.inflate(R.layout.list_item_image_chooser, viewGroup, false);
        layout.setId(R.id.list_item);

        // New tiles take the current params, so after setItemHeight(300) each newly inflated tile
        // is 300 pixels tall.
        layout.setLayoutParams(mImageViewLayoutParams);
        // Check the height matches our calculated column width
        if (layout.getLayoutParams().height != mItemHeight) {
            layout.setLayoutParams(mImageViewLayoutParams);
        }

        SquaredCheckableImage imageView = layout.getImageView();
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        return layout;
    }

    /**
     * Sets the item height. Useful for when we know the column width so the height can be set
     * to match.
     */
    public void setItemHeight(int height) {
        // A repeat of the current height returns early, avoiding a redundant fetcher resize and
        // grid refresh.
        if (height == mItemHeight) {
            return;
        }
        mItemHeight = height;
        mImageViewLayoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mItemHeight);
        mImageFetcher.setImageSize(height);
        // Rebinds the visible rows so tiles and images pick up the new size.
        notifyDataSetChanged();
    }

    public void setNumColumns(int numColumns) {
        mNumColumns = numColumns;
    }

    public int getNumColumns() {
        return mNumColumns;
    }
}
