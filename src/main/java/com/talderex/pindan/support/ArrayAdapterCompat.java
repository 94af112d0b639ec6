/*
 * Base for list adapters backed by a List: subclasses supply getView, and addAll, remove and clear
 * edit the list and then notify attached views.
 */
package com.talderex.pindan.support;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * ArrayAdapter-like BaseAdapter over a list it exposes; each change notifies the observers.
 */
public abstract class ArrayAdapterCompat<T> extends BaseAdapter {
    private final Context mContext;
    private final List<T> mObjects;

    public ArrayAdapterCompat(Context context) {
        this(context, new ArrayList<T>());
    }

    /**
     * The list is kept as given, not copied.
     */
    public ArrayAdapterCompat(Context context, List<T> objects) {
        mContext = context;
        mObjects = objects;
    }

    public ArrayAdapterCompat(Context context, T[] objects) {
        // Arrays.asList is fixed-size, so it is copied into an ArrayList to let addAll, remove and
        // clear work.
        this(context, new ArrayList<T>(Arrays.asList(objects)));
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public int getCount() {
        return mObjects.size();
    }

    @Override
    public T getItem(int position) {
        return mObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so a row's id changes after an earlier row is removed.
        return position;
    }

    public List<T> getAllItems() {
        // Changes made through this list do not notify observers; call notifyDataSetChanged after
        // them.
        return mObjects;
    }

    public void addAll(Collection<? extends T> collection) {
        mObjects.addAll(collection);
        notifyDataSetChanged();
    }

    public void remove(T object) {
        // Removes only the first equal element.
        mObjects.remove(object);
        notifyDataSetChanged();
    }

    public void clear() {
        mObjects.clear();
        notifyDataSetChanged();
    }
}
