/*
 * TextView that turns on strike-through right after construction. Every constructor calls init, so
 * views built in code and views inflated from layouts are both crossed.
 */
package com.talderex.pindan.views;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView drawn struck through, for an original price.
 */
public class CrossedTextView extends TextView {
    public CrossedTextView(Context context) {
        super(context);
        init();
    }

    public CrossedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CrossedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // OR-ing keeps paint flags that are already set; a later setPaintFlags call without this
        // flag removes the line.
        setPaintFlags(getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
    }
}
