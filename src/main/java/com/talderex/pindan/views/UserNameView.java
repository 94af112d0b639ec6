/*
 * A name label that formats a user's name and, when the user has a relation, appends that relation
 * in parentheses in the secondary text color.
 */
package com.talderex.pindan.views;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import com.talderex.pindan.R;
import com.talderex.pindan.model.User;
import com.talderex.pindan.utils.Res;
import com.talderex.pindan.utils.StringUtils;

public class UserNameView extends HighlightTextView {
    public UserNameView(Context context) {
        super(context);
    }

    public UserNameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UserNameView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Plain name in the current text color at its normal size.
     */
    public void setUser(User user) {
        setUser(user, "%s", getCurrentTextColor(), 1.0f);

    }

    /**
     * format must take the name as its single argument. Example: with "%s", name Ann and relation
     * friend, the text is "Ann (friend)" and the sub-color span runs from index 3 to 12.
     */
    public void setUser(User user, String format, int color, float relativeSize) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(String.format(format, user.name));
        int start = ssb.length();
        String relation = user.relation;
        if (StringUtils.isNotEmpty(relation)) {
            ssb.append(" (").append(relation).append(")");
            ForegroundColorSpan spanColor = new ForegroundColorSpan(Res.getColor(R.color.text_sub));
            // With INCLUSIVE_EXCLUSIVE, text inserted at the span's start takes the sub color, and
            // text appended at its end does not.
            ssb.setSpan(spanColor, start, ssb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        // The color and relative size go to the inherited three-argument setText together with the
        // built text.
        setText(ssb, color, relativeSize);
    }
}
