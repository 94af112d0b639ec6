package com.talderex.pindan.views;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView whose text parts between "##" pairs are shown in a highlight colour and relative size.
 */
public class HighlightTextView extends TextView {
    private static final String MARK = "##";

    public HighlightTextView(Context context) {
        super(context);
    }

    public HighlightTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HighlightTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * The "##" markers are removed; text without them is set as it is, with its own spans kept.
     * An unpaired marker is left in the text.
     */
    public void setText(CharSequence text, int color, float relativeSize) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        int start = ssb.toString().indexOf(MARK);
        while (start >= 0) {
            int end = ssb.toString().indexOf(MARK, start + MARK.length());
            if (end < 0) {
                break;
            }
            ssb.delete(end, end + MARK.length());
            ssb.delete(start, start + MARK.length());
            end -= MARK.length();
            ssb.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(new RelativeSizeSpan(relativeSize), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            start = ssb.toString().indexOf(MARK, end);
        }
        setText(ssb);
    }
}
