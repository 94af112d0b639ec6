/*
 * Wraps each user action in a static method that passes a fixed event id and that action's values
 * to event(), which joins the values with commas and hands them to MobileStat.onEvent. Page
 * lifecycle events send the calling Context's simple class name. Story and order events send id,
 * category and label. Share events send story id, category, page and target.
 */
package com.talderex.pindan.utils;

import android.content.Context;
import android.text.TextUtils;

import com.talderex.amonsul.MobileStat;

/**
 * Analytics events, each handed to MobileStat under its own name. The values are joined with
 * commas, e.g. "12,Story,fork_story".
 */
public class StatUtils {

    /**
     * Every public method goes through here, so the separator and the value order are set in one
     * place. Values are joined in argument order, so a value that itself contains a comma (a label
     * "a,b") adds a field and shifts every later one.
     */
    private static void event(Context context, String eventId, Object... values) {
        MobileStat.onEvent(context, eventId, TextUtils.join(",", values));
    }

    /**
     * The name comes from the Context's runtime class, e.g. an activity class MainActivity gives
     * "MainActivity". Called with the application context, it names the application class instead.
     */
    public static void onResume(Context context) {
        event(context, "page_resume", context.getClass().getSimpleName());
    }

    /**
     * Sends the same class name as onResume does for the same context.
     */
    public static void onPause(Context context) {
        event(context, "page_pause", context.getClass().getSimpleName());
    }

    public static void onClickCreateStoryEvent(Context context) {
        event(context, "click_create_story");
    }

    public static void onOneKeyOpenStory(Context context) {
        event(context, "one_key_open_story");
    }

    public static void onCreateStoryInDetectView(Context context) {
        event(context, "create_story_in_detect_view");
    }

    public static void onCancelStoryInDetectView(Context context) {
        event(context, "cancel_story_in_detect_view");
    }

    public static void onCreateStorySubmit(Context context, String page) {
        event(context, "create_story_submit", page);
    }

    /**
     * This and the story and order methods below send id, category and label in that order, e.g.
     * id 5, "Food", "lunch" gives "5,Food,lunch". The int is boxed into the varargs array.
     */
    public static void onClickStorys(Context context, int id, String category, String label) {
        event(context, "click_storys", id, category, label);
    }

    public static void onCreateRecommendStory(Context context, int id, String category, String label) {
        event(context, "create_recommend_story", id, category, label);
    }

    public static void onForkStory(Context context, int id, String category, String label) {
        event(context, "fork_story", id, category, label);
    }

    public static void onForkRecommendStory(Context context, int id, String category, String label) {
        event(context, "fork_recommend_story", id, category, label);
    }

    public static void onStoryDetailButton(Context context, int id, String category, String label) {
        event(context, "story_detail_button", id, category, label);
    }

    public static void onCommentButton(Context context, int id, String category, String label) {
        event(context, "comment_button", id, category, label);
    }

    public static void onGoOrderList(Context context, int id, String category, String label) {
        event(context, "go_order_list", id, category, label);
    }

    public static void onReplyButton(Context context, int id, String category, String label) {
        event(context, "reply_button", id, category, label);
    }

    public static void onCallByFollower(Context context, int id, String category, String label) {
        event(context, "call_by_follower", id, category, label);
    }

    public static void onSMSByFollower(Context context, int id, String category, String label) {
        event(context, "sms_by_follower", id, category, label);
    }

    public static void onModifyOrderByFollower(Context context, int id, String category, String label) {
        event(context, "modify_order_by_follower", id, category, label);
    }

    public static void onCancelOrderButton(Context context, int id, String category, String label) {
        event(context, "cancel_order_button", id, category, label);
    }

    /**
     * The method name is spelled Jion, while the event id it sends is join_order_button.
     */
    public static void onJionOrderButton(Context context, int id, String category, String label) {
        event(context, "join_order_button", id, category, label);
    }

    /**
     * The method name ends in Owners, while the event id it sends is modify_order_by_owner.
     */
    public static void onModifyOrderByOwners(Context context, int id, String category, String label) {
        event(context, "modify_order_by_owner", id, category, label);
    }

    public static void onCallByOwner(Context context, int id, String category, String label) {
        event(context, "call_by_owner", id, category, label);
    }

    public static void onSMSByOwner(Context context, int id, String category, String label) {
        event(context, "sms_by_owner", id, category, label);
    }

    /**
     * Sends four values, e.g. story 7, "Food", page "detail", target "sms" gives
     * "7,Food,detail,sms".
     */
    public static void onShareToByOwner(Context context, int storyId, String category, String page, String target) {
        event(context, "share_to_by_owner", storyId, category, page, target);
    }

    /**
     * Same value order as onShareToByOwner; only the event id differs.
     */
    public static void onShareToByFollower(Context context, int storyId, String category, String page, String target) {
        event(context, "share_to_by_follower", storyId, category, page, target);
    }
}
