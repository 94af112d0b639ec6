/*
 * Base class that gives array adapters the Context they were created with and a LayoutInflater for
 * it. Each constructor forwards its items to the superclass and then runs initialize, so both
 * fields are set before any subclass code runs.
 */
package com.talderex.pindan.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import com.talderex.pindan.support.ArrayAdapterCompat;

import java.util.List;

public abstract class BaseArrayAdapter<T> extends ArrayAdapterCompat<T> {

    protected Context mContext;
    protected LayoutInflater mInflater;

    public BaseArrayAdapter(Context context) {
        super(context);
        initialize(context);
    }

    public BaseArrayAdapter(Context context, List<T> objects) {
        super(context, objects);
        initialize(context);
    }
    
    public BaseArrayAdapter(Context context, T[] objects) {
        super(context, objects);
        initialize(context);
    }

    private void initialize(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

}
