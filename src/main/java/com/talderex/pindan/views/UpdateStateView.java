/*
 * A status label coarser than StoryStateView. Only OPENING and RECOMMEND get their own text and
 * color, and the other four listed statuses collapse into one closed label.
 */
package com.talderex.pindan.views;

import android.content.Context;
import android.util.AttributeSet;

import com.talderex.pindan.R;
import com.talderex.pindan.model.StoryStatus;
import com.talderex.pindan.utils.Res;

public class UpdateStateView extends CornerTextView {
    public UpdateStateView(Context context) {
        super(context);
    }

    public UpdateStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UpdateStateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setState(StoryStatus state) {
        // A null state throws NullPointerException here, and an unlisted status leaves the label
        // as it was.
        switch (state) {
            case OPENING:
                setText(Res.getString(R.string.owner_order_state_opening));
                setBackgroundColor(Res.getColor(R.color.owner_background_state_opening));
                break;
            case WAITING:
            // Waiting, delivering, finished and closed all read as closed in this view, while
            // StoryStateView gives each of them its own label.
            case DELIVERING:
            case FINISHED:
            case CLOSED:
                setText(Res.getString(R.string.story_status_closed));
                setBackgroundColor(Res.getColor(R.color.update_background_state_closed));
                break;
            case RECOMMEND:
                setText(R.string.owner_order_state_recommend);
                setBackgroundColor(Res.getColor(R.color.update_background_state_recommend));
                break;
        }
    }
}
