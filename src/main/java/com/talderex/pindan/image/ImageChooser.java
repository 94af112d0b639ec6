/*
 * Process-wide singleton that holds the images picked in the chooser, capped at
 * MAX_SELECT_COUNT_ONCE, plus a quality flag. The add, remove and toggle methods change the list
 * under mLock, set each ImageInfo's state to 1 or 0 and report the new count to the one registered
 * listener. Static helpers turn a content or file Uri, or a MediaStore cursor row, into an
 * ImageInfo. Those built from a cursor are cached by _ID, so a row that is bound again maps to the
 * same object. showImageChooserWithResult starts ImageChooserActivity in result mode.
 */
package com.talderex.pindan.image;

import android.app.Fragment;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * 图片选择
 */
public class ImageChooser {
    public static final boolean DEBUG = false;
    public static final String TAG = ImageChooser.class.getSimpleName();

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, and the JVM's class
     * initialisation makes that creation happen once.
     */
    static final class SingletonHolder {
        static final ImageChooser INSTANCE = new ImageChooser();
    }

    public static ImageChooser getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public static final int REQUEST_CHOOSE = 1010;

    public static final int TYPE_COMPOSE = 0;
    public static final int TYPE_UPLOAD = 1;

    /**
     * When true, ImageChooserActivity returns the selection through setResult instead of simply
     * finishing.
     */
    public static final String EXTRA_BOOLEAN = "ImageChooser.EXTRA_BOOLEAN";
    /**
     * Key under which ImageChooserActivity puts the selected images as a parcelable ArrayList.
     */
    public static final String EXTRA_RESULT = "ImageChooser.EXTRA_RESULT";
    public static final String EXTRA_QUALITY = "ImageChooser.EXTRA_QUALITY";

    public static final int MAX_SELECT_COUNT_ONCE = 1; // 每次最多只能选1张图片

    private final Object mLock = new Object();
    private final List<ImageInfo> mSelections = new ArrayList<ImageInfo>();

    /**
     * Static and shared by every caller. For a given _ID it hands back the same ImageInfo object,
     * so its state field and its membership in mSelections stay consistent across rebinds.
     */
    private static final HashMap<Long, ImageInfo> mCache = new HashMap<Long, ImageInfo>();

    private boolean mQuality;

    /**
     * 选中的图片状态发生变化，如取消
     */
    public static interface OnSelectionChangeListener {
        void onSelectionChanged(ImageInfo imageInfo, int count);
    }

    private OnSelectionChangeListener mOnSelectionChangeListener;

    private ImageChooser() {
    }

    public void setOnSelectionChangeListener(OnSelectionChangeListener listener) {
        this.mOnSelectionChangeListener = listener;
    }

    /**
     * Passes the count after the change, for example 1 after the first image is added and 0 after
     * it is removed.
     */
    private void onSelectionChanged(ImageInfo info) {
        if (mOnSelectionChangeListener != null) {
            mOnSelectionChangeListener.onSelectionChanged(info, getSelectionsSize());
        }
    }

    /**
     * True only when the cap is reached and the tapped image is not already chosen. With a cap of
     * 1 and one image selected, tapping a different image gives true and tapping the selected one
     * gives false.
     */
    public boolean isShowEnoughToast(ImageInfo info) {
        return isSelectionsEnough() && !mSelections.contains(info);
    }

    /**
     * 添加一个图片
     *
     * 已经选了图片，未选满时，再添加一个图片的处理流程：
     *
     * 1. addSelection()
     *
     * 2. OnSelectionChangeListener.onSelectionChanged()
     */
    public boolean addSelection(ImageInfo info) {
        // Returns false, without notifying the listener, when the selection is full or already
        // holds this image.
        boolean result = false;
        if (!isSelectionsEnough()) {
            if (!mSelections.contains(info)) {
                // A state of 1 marks the object as selected; removeSelection and clearSelections
                // reset it to 0.
                info.state = 1;
                synchronized (this.mLock) {
                    mSelections.add(info);
                    result = true;
                }
                this.onSelectionChanged(info);
            }
        }
        return result;
    }

    /**
     * 添加或移除一个图片
     */
    public boolean toggleSelection(ImageInfo info) {
        boolean result;
        // With a cap of 1 and one image already chosen, toggling a different image calls
        // addSelection, which returns false and changes nothing.
        if (mSelections.contains(info)) {
            result = removeSelection(info);
        } else {
            result = addSelection(info);
        }
        return result;
    }

    /**
     * 移除图片
     */
    public boolean removeSelection(ImageInfo info) {
        boolean removed;
        synchronized (this.mLock) {
            removed = mSelections.remove(info);
        }
        if (removed) {
            info.state = 0;
            onSelectionChanged(info);
        }
        return removed;
    }

    /**
     * 移除第index个图片
     *
     * @param index 图片的position
     */
    public boolean removeSelectionAt(int index) {
        ImageInfo info;
        synchronized (this.mLock) {
            // List.remove(int) throws IndexOutOfBoundsException for an out-of-range index, so the
            // null checks below only see null if a null element was stored.
            info = mSelections.remove(index);
        }

        if (info != null) {
            info.state = 0;
            onSelectionChanged(info);
        }
        if (info != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 批量添加图片
     */
    public int addSelections(Collection<ImageInfo> imageInfos) {
        // Counts only the additions that succeeded. With an empty selection and a cap of 1,
        // passing three images returns 1.
        int result = 0;
        if (imageInfos != null) {
            for (ImageInfo imageInfo : imageInfos) {
                boolean added = addSelection(imageInfo);
                if (added) {
                    ++result;
                }
            }
        }
        return result;
    }

    public void setQuality(boolean quality) {
        this.mQuality = quality;
    }

    /**
     * 清空已选图片
     */
    public void clearSelections() {
        // Each ImageInfo's state goes back to 0, as in removeSelection, since the cache reuses the
        // objects; the listener is not notified.
        synchronized (this.mLock) {
            for (ImageInfo info : mSelections) {
                info.state = 0;
            }
            mSelections.clear();
        }
    }

    public synchronized boolean isSelected(ImageInfo info) {
        return mSelections.contains(info);
    }

    /**
     * Returns the live list; clearSelections empties what callers hold, so callers needing a
     * snapshot use copySelections.
     */
    public List<ImageInfo> getSelections() {
        return mSelections;
    }

    public boolean getQuality() {
        return mQuality;
    }

    /**
     * 拷贝已选图片
     */
    public List<ImageInfo> copySelections() {
        return new ArrayList<ImageInfo>(mSelections);
    }

    /**
     * 图片数量
     */
    public int getSelectionsSize() {
        return mSelections.size();
    }

    public boolean isSelectionsEmpty() {
        return mSelections.isEmpty();
    }

    public int getMaxSelectCount() {
        return MAX_SELECT_COUNT_ONCE;
    }

    /**
     * With the cap of 1, a single selected image already counts as enough.
     */
    public boolean isSelectionsEnough() {
        return getSelectionsSize() >= getMaxSelectCount();
    }

    /**
     * Content Uris are queried and only their first row is converted; any other scheme wraps
     * uri.getPath() directly. Returns null for a null Uri or an empty or missing cursor.
     */
    public static ImageInfo convertToImageInfo(Context context, Uri uri) {
        ImageInfo imageInfo = null;
        if (uri != null) {
            final String scheme = uri.getScheme();
            if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
                Cursor cursor = null;
                try {
                    cursor = context.getContentResolver().query(uri, null, null, null, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        imageInfo = ImageChooser.convertToImageInfo(cursor);
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            } else {
                imageInfo = new ImageInfo(uri.getPath(), uri);
            }
        }

        return imageInfo;
    }

    /**
     * cursor转换为image info
     */
    public static ImageInfo convertToImageInfo(Cursor cursor) {
        // A missing or unreadable _ID becomes 0 and, like any id below 1, returns null. If the
        // ImageInfo constructor throws, the exception is swallowed, nothing is cached and null is
        // returned.
        long id;
        try {
            id = parseLong(cursor, MediaStore.MediaColumns._ID);
        } catch (Exception e) {
            id = 0L;
        }

        ImageInfo info = null;
        if (id < 1) {
            return null;
        }

        info = mCache.get(id);
        if (info == null) {
            try {
                info = new ImageInfo(cursor);
                if (cursor != null) {
                    mCache.put(id, info);
                }
            } catch (Exception e) {
            }
        }

        return info;
    }

    public static long parseLong(Cursor c, String columnName) {
        return c.getLong(c.getColumnIndexOrThrow(columnName));
    }

    public static String parseString(Cursor c, String columnName) {
        return c.getString(c.getColumnIndexOrThrow(columnName));
    }

    /**
     * EXTRA_BOOLEAN true puts the activity in result mode, and nextString becomes the label of its
     * Next button.
     */
    public static void showImageChooserWithResult(Fragment fragment, int requestCode, String nextString) {
        Intent intent = new Intent(fragment.getActivity(), ImageChooserActivity.class);
        intent.putExtra(EXTRA_BOOLEAN, true);
        intent.putExtra("intent_key_next_string", nextString);
        // Started from the fragment, so the result reaches the fragment's onActivityResult.
        fragment.startActivityForResult(intent, requestCode);
    }
}
