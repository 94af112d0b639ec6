/*
 * HighlightTextView that renders an order status as a line of steps. The steps from the first up
 * to the current one are wrapped in one "##" pair, so they are coloured main green. setStatue maps
 * the status to a step index, builds the marked text, adds an optional remark line, and passes the
 * text to setText.
 */
package com.talderex.pindan.views;

import android.content.Context;
import android.util.AttributeSet;

import com.talderex.pindan.R;
import com.talderex.pindan.model.OrderStatus;
import com.talderex.pindan.utils.Res;
import com.talderex.pindan.utils.StringUtils;

/**
 * The steps of an order ("opening > waiting > delivering > finished"), highlighted up to the
 * order's step, with the story's remark on the next line.
 */
public class OrderProcessView extends HighlightTextView {
    /**
     * Array order is display order; the step index chosen in setStatue points into this array.
     */
    private static final int[] STEPS = {R.string.owner_order_state_opening,
            R.string.owner_order_state_waiting, R.string.owner_order_state_delivering,
            R.string.owner_order_state_finished};

    public OrderProcessView(Context context) {
        super(context);
    }

    public OrderProcessView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OrderProcessView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Refused, closed and canceled orders left the process: only the closed label is shown.
     * UNKNOWN shows the steps with none highlighted.
     */
    public void setStatue(OrderStatus status, String storyRemark) {
        int step;
        // step ends up as -1 for UNKNOWN (no marker), 0 to 3 for a place in STEPS, or STEPS.length
        // for every other status.
        switch (status) {
            case RECOMMEND:
            case OPENING:
                step = 0;
                break;
            case WAITING:
                step = 1;
                break;
            case DELIVERING:
                step = 2;
                break;
            case RECEIVED:
                step = 3;
                break;
            case UNKNOWN:
                step = -1;
                break;
            default:
                step = STEPS.length;
        }
        StringBuilder sb = new StringBuilder();
        if (step == STEPS.length) {
            sb.append("##").append(Res.getString(R.string.owner_order_state_closed)).append("##");
        } else {
            // The opening marker goes before the first step and the closing one after the step at
            // index step, so steps 0 to step are highlighted. For WAITING (step 1), the labels of
            // the first two steps sit inside the pair.
            if (step >= 0) {
                sb.append("##");
            }
            for (int i = 0; i < STEPS.length; i++) {
                sb.append(Res.getString(STEPS[i]));
                if (i == step) {
                    sb.append("##");
                }
                if (i < STEPS.length - 1) {
                    sb.append(" > ");
                }
            }
        }
        // The remark comes after the markers, so a remark with no "##" of its own is not
        // highlighted.
        if (StringUtils.isNotEmpty(storyRemark)) {
            sb.append('\n').append(storyRemark);
        }
        // A relative size of 1f keeps highlighted steps at normal size; only the colour changes.
        setText(sb, Res.getColor(R.color.main_green), 1f);
    }
}
