/*
 * A TextView that can wrap its text in quote-mark images. It pads the text with a placeholder
 * character at each end and replaces those two characters with bitmap spans.
 */
package com.talderex.pindan.views;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.DynamicDrawableSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.talderex.pindan.R;
import com.talderex.pindan.span.TopAlignImageSpan;
import com.talderex.pindan.utils.Res;

public class QuoteTextView extends TextView {
    public QuoteTextView(Context context) {
        super(context);
    }

    public QuoteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuoteTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setText(String text, boolean quote) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        if (quote) {
            // For "hi" the builder becomes `" hi "` with length 6, and the spans cover index 0 and
            // index 5. The spaces keep the images apart from the words.
            ssb.insert(0, "\" ");
            ssb.append(" \"");

            // Res.getDrawable must yield a BitmapDrawable for both icons, or the cast throws.
            TopAlignImageSpan imageSpan = new TopAlignImageSpan(getContext(),
                    ((BitmapDrawable) Res.getDrawable(R.drawable.icon_quote_left)).getBitmap(),
                    DynamicDrawableSpan.ALIGN_BASELINE);
            TopAlignImageSpan rightImageSpan = new TopAlignImageSpan(getContext(),
                    ((BitmapDrawable) Res.getDrawable(R.drawable.icon_quote_right)).getBitmap(),
                    DynamicDrawableSpan.ALIGN_BASELINE);

            ssb.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            ssb.setSpan(rightImageSpan, ssb.length() - 1, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Without quote the text is set unchanged, as a plain SpannableStringBuilder.
        setText(ssb);
    }
}
