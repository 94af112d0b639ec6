package com.talderex.pindan.views;

import android.content.Context;
import android.util.AttributeSet;

import com.talderex.pindan.R;
import com.talderex.pindan.model.OrderStatus;
import com.talderex.pindan.utils.Res;

/**
 * Corner label for an order status, in the colours of StoryStateView.
 */
public class OrderStateView extends CornerTextView {
    /**
     * style 1 is the list row's label on its status background colour; other styles (2 on the
     * order page) colour the text instead.
     */
    private static final int STYLE_LABEL = 1;

    public OrderStateView(Context context) {
        super(context);
    }

    public OrderStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OrderStateView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * A null state throws NullPointerException at the switch; UNKNOWN leaves the view as it was.
     */
    public void setState(OrderStatus state, int style) {
        int text;
        int color;
        switch (state) {
            case RECOMMEND:
                text = R.string.owner_order_state_recommend;
                color = R.color.owner_background_state_opening;
                break;
            case OPENING:
                text = R.string.owner_order_state_opening;
                color = R.color.owner_background_state_opening;
                break;
            case WAITING:
                text = R.string.owner_order_state_waiting;
                color = R.color.owner_background_state_waiting;
                break;
            case DELIVERING:
                text = R.string.owner_order_state_delivering;
                color = R.color.owner_background_state_delivering;
                break;
            case RECEIVED:
                text = R.string.received;
                color = R.color.owner_background_state_finished;
                break;
            // Refused, closed and canceled orders all show as closed.
            case REFUSED:
            case CLOSED:
            case CANCELED:
                text = R.string.owner_order_state_closed;
                color = R.color.owner_background_state_closed;
                break;
            default:
                return;
        }
        setText(Res.getString(text));
        if (style == STYLE_LABEL) {
            setBackgroundColor(Res.getColor(color));
        } else {
            setTextColor(Res.getColor(color));
        }
    }
}
