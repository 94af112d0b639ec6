package com.talderex.pindan.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Minus/plus stepper for the number in a target TextView, kept within min..max. The value is read
 * back from the target, so typed or set text counts too.
 */
public class CountingView extends LinearLayout {
    private TextView mTarget;
    private int mMin = 0;
    private int mMax = Integer.MAX_VALUE;

    public CountingView(Context context) {
        super(context);
        init();
    }

    public CountingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CountingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        addButton("-", -1);
        addButton("+", 1);
    }

    private void addButton(String text, final int step) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setValue((long) getValue() + step);
            }
        });
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTarget(TextView target) {
        mTarget = target;
    }

    /**
     * Also writes the current value, clamped to the new range, into the target.
     */
    public void setMinMax(int min, int max) {
        mMin = min;
        mMax = max;
        setValue(getValue());
    }

    /**
     * The target's number clamped to min..max; min when the text is not a number.
     */
    public int getValue() {
        long value = mMin;
        try {
            value = Long.parseLong(mTarget.getText().toString().trim());
        } catch (NumberFormatException e) {
            // keeps min
        }
        return (int) Math.max(mMin, Math.min(mMax, value));
    }

    private void setValue(long value) {
        mTarget.setText(String.valueOf(Math.max(mMin, Math.min(mMax, value))));
    }
}
