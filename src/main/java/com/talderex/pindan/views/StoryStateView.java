/*
 * A corner label that shows a story's status as a string and a background color, with one pair for
 * each StoryStatus case handled below.
 */
package com.talderex.pindan.views;

import android.content.Context;
import android.util.AttributeSet;

import com.talderex.pindan.R;
import com.talderex.pindan.model.StoryStatus;
import com.talderex.pindan.utils.Res;

public class StoryStateView extends CornerTextView {
    public StoryStateView(Context context) {
        super(context);
    }

    public StoryStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StoryStateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setState(StoryStatus state) {
        // A null state throws NullPointerException at the switch. A status not listed here leaves
        // the current text and color unchanged.
        switch (state) {
            case OPENING:
                setText(Res.getString(R.string.owner_order_state_opening));
                setBackgroundColor(Res.getColor(R.color.owner_background_state_opening));
                break;
            case WAITING:
                setText(Res.getString(R.string.owner_order_state_waiting));
                setBackgroundColor(Res.getColor(R.color.owner_background_state_waiting));
                break;
            case DELIVERING:
                setText(Res.getString(R.string.owner_order_state_delivering));
                setBackgroundColor(Res.getColor(R.color.owner_background_state_delivering));
                break;
            case FINISHED:
                setText(Res.getString(R.string.owner_order_state_finished));
                setBackgroundColor(Res.getColor(R.color.owner_background_state_finished));
                break;
            case CLOSED:
                setText(Res.getString(R.string.owner_order_state_closed));
                setBackgroundColor(Res.getColor(R.color.owner_background_state_closed));
                break;
            case RECOMMEND:
                // RECOMMEND passes the string resource id straight to setText and reuses the
                // opening color, so recommended and opening labels share a background.
                setText(R.string.owner_order_state_recommend);
                setBackgroundColor(Res.getColor(R.color.owner_background_state_opening));
                break;
        }
    }
}
