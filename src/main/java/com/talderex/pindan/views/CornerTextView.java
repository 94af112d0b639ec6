/*
 * TextView subclass that adds no behaviour; its constructors only forward to TextView, so the
 * corner label views share one base type.
 */
package com.talderex.pindan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Base of the coloured corner status labels (StoryStateView, UpdateStateView, OrderStateView).
 */
public class CornerTextView extends TextView {
    public CornerTextView(Context context) {
        super(context);
    }

    public CornerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CornerTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
