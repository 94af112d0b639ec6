/*
 * HighlightTextView with no added behaviour; callers use the inherited setText(text, color,
 * relativeSize) to mark the price.
 */
package com.talderex.pindan.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Price text; the price is highlighted with "##" markers.
 */
public class PriceView extends HighlightTextView {
    public PriceView(Context context) {
        super(context);
    }

    public PriceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PriceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
