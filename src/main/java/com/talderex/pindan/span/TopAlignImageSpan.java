/*
 * An ImageSpan whose draw places the image's top at the top of the text's ascent rather than on
 * the baseline; the constructors only forward to ImageSpan.
 */
package com.talderex.pindan.span;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.style.ImageSpan;

public class TopAlignImageSpan extends ImageSpan {

    public TopAlignImageSpan(Context context, Bitmap b) {
        super(context, b);
    }

    public TopAlignImageSpan(Context context, Bitmap b, int verticalAlignment) {
        super(context, b, verticalAlignment);
    }

    public TopAlignImageSpan(Drawable d) {
        super(d);
    }

    public TopAlignImageSpan(Drawable d, int verticalAlignment) {
        super(d, verticalAlignment);
    }

    public TopAlignImageSpan(Drawable d, String source) {
        super(d, source);
    }

    public TopAlignImageSpan(Drawable d, String source, int verticalAlignment) {
        super(d, source, verticalAlignment);
    }

    public TopAlignImageSpan(Context context, Uri uri) {
        super(context, uri);
    }

    public TopAlignImageSpan(Context context, Uri uri, int verticalAlignment) {
        super(context, uri, verticalAlignment);
    }

    public TopAlignImageSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    public TopAlignImageSpan(Context context, int resourceId, int verticalAlignment) {
        super(context, resourceId, verticalAlignment);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
            float x, int top, int y, int bottom, Paint paint) {
        Drawable d = getDrawable();
        // save and restore keep the translation from affecting anything drawn after this span.
        canvas.save();
        // ascent is negative, so this is bottom minus descent minus the full ascent height: with
        // bottom 100, descent 8 and ascent -30, transY is 62. The verticalAlignment given to a
        // constructor plays no part here.
        int transY = bottom - paint.getFontMetricsInt().descent
                + paint.getFontMetricsInt().ascent;
        canvas.translate(x, transY);
        d.draw(canvas);
        canvas.restore();
    }
}
