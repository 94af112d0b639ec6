package com.talderex.pindan.utils;

import android.content.Context;
import android.content.Intent;

import com.android.volley.Response;
import com.talderex.pindan.R;
import com.talderex.pindan.app.OrderActivity;
import com.talderex.pindan.app.StoryActivity;
import com.talderex.pindan.model.CommonReturn;
import com.talderex.pindan.model.Notification;
import com.talderex.pindan.network.RequestUtils;
import com.talderex.volley.toolbox.OkVolley;

import org.parceler.Parcels;

/**
 * Maps a notification to its text and to the screen it opens, and clears a story's
 * notifications.
 */
public class NotificationHelper {

    /**
     * Marks the story's notifications read on the server, then in the cache the drawer shows.
     */
    public static void deleteNotification(Context context, final int storyId) {
        OkVolley.getInstance().getRequestQueue().add(RequestUtils.deleteNotification(storyId,
                new Response.Listener<CommonReturn>() {
                    @Override
                    public void onResponse(CommonReturn response) {
                        Notification.readNotification(storyId);
                    }
                }, new RequestUtils.BaseErrorListener()));
    }

    /**
     * A new order opens the owner's orders of the story, a refused order the user's own order;
     * anything else opens the story, at the comment when there is one.
     */
    public static Intent getNotificationIntent(Context context, Notification notification) {
        switch (notification.type) {
            case NEW_ORDER:
                return new Intent(context, OrderActivity.class)
                        .putExtra("extra_story", Parcels.wrap(notification.story));
            case REFUSE_ORDER:
                return new Intent(context, OrderActivity.class)
                        .putExtra("extra_order", Parcels.wrap(notification.order));
            default:
                return new Intent(context, StoryActivity.class)
                        .putExtra("extra_story", Parcels.wrap(notification.story))
                        .putExtra("extra_comment", Parcels.wrap(notification.comment));
        }
    }

    /**
     * The text between a pair of "##" is highlighted by HighlightTextView.
     */
    public static CharSequence getNotificationString(Notification notification) {
        String story = notification.story.title;
        switch (notification.type) {
            case REPLIED_COMMENT:
                return Res.getString(R.string.notice_replied_comment, notification.sender.name, story);
            case NEW_COMMENT:
                return Res.getString(R.string.notice_new_comment, notification.sender.name, story);
            case NEW_ORDER:
                return Res.getString(R.string.notice_new_order, notification.sender.name, story);
            case OPEN_STORY:
                return Res.getString(R.string.notice_open_story, story);
            case REACH_TARGET_QUANTITY:
                return Res.getString(R.string.notice_reach_target_quantity, story);
            case REFUSE_ORDER:
                return Res.getString(R.string.notice_refuse_order, story);
            case COMMODITY_ARRIVED:
                return Res.getString(R.string.notice_commodity_arrived, story);
            case CANCEL_STORY:
                return Res.getString(R.string.notice_cancel_story, story);
            case STORY_ADMIN_CLOSED:
                return Res.getString(R.string.notice_story_admin_closed, story);
            default:
                return "##" + story + "##";
        }
    }
}
