/*
 * ImageView that keeps a checked flag, reports it as the state_checked drawable state, and draws a
 * translucent colour over itself while checked. setChecked refreshes the drawable state and
 * redraws only when the flag actually changes.
 */
package com.talderex.pindan.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;

import com.talderex.pindan.R;
import com.talderex.pindan.utils.Res;

/**
 * Square thumbnail (height follows width) that is shaded while checked.
 */
public class SquaredCheckableImage extends ImageView implements Checkable {
    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

    private boolean mChecked;

    public SquaredCheckableImage(Context context) {
        super(context);
    }

    public SquaredCheckableImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquaredCheckableImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec as the height spec measures the height under the width's
        // constraint, so with an exact width of 120px the view is 120px tall.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    public void setChecked(boolean checked) {
        if (mChecked != checked) {
            mChecked = checked;
            refreshDrawableState();
            invalidate();
        }
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Asks for one extra slot so that mergeDrawableStates has room to add state_checked.
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (mChecked) {
            mergeDrawableStates(state, CHECKED_STATE_SET);
        }
        return state;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mChecked) {
            // Drawn after super.onDraw, so the colour covers the bitmap; the colour is looked up
            // on each draw.
            canvas.drawColor(Res.getColor(R.color.translucent));
        }
    }
}
