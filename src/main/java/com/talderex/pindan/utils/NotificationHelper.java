package com.talderex.pindan.utils;

import android.content.Context;
import android.content.Intent;

import com.android.volley.Response;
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
        String story = "##" + notification.story.title + "##";
        switch (notification.type) {
            case REPLIED_COMMENT:
                return "##" + notification.sender.name + "## 回复了你在" + story + "的评论";
            case NEW_COMMENT:
                return "##" + notification.sender.name + "## 评论了" + story;
            case NEW_ORDER:
                return "##" + notification.sender.name + "## 加入了" + story;
            case OPEN_STORY:
                return story + "开始拼单了";
            case REACH_TARGET_QUANTITY:
                return story + "达成了目标数量";
            case REFUSE_ORDER:
                return "你在" + story + "的订单被拒绝了";
            case COMMODITY_ARRIVED:
                return story + "的商品到货了";
            case CANCEL_STORY:
                return story + "被取消了";
            case STORY_ADMIN_CLOSED:
                return story + "被管理员关闭了";
            default:
                return story;
        }
    }
}
