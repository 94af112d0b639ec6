/*
 * Builds and starts the intents that move between the app's screens. In-app screens go through
 * start, which gives each launch the same slide-in and fade transition. The extra keys written
 * here are what each receiving activity reads, so a key changed here must also change where it is
 * read. The last three methods hand off to other apps through implicit actions and keep the
 * system's default transition.
 */
package com.talderex.pindan.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.talderex.pindan.R;
import com.talderex.pindan.app.ComposeCommentActivity;
import com.talderex.pindan.app.CreationMethodSelectActivity;
import com.talderex.pindan.app.FollowersActivity;
import com.talderex.pindan.app.MainActivity;
import com.talderex.pindan.app.MyTransactionActivity;
import com.talderex.pindan.app.OrderActivity;
import com.talderex.pindan.app.PhoneNumberActivity;
import com.talderex.pindan.app.ProfileSettingActivity;
import com.talderex.pindan.app.SettingActivity;
import com.talderex.pindan.app.StoryActivity;
import com.talderex.pindan.model.Comment;
import com.talderex.pindan.model.Draft;
import com.talderex.pindan.model.Order;
import com.talderex.pindan.model.Story;

import org.parceler.Parcels;

/**
 * In-app navigation. Extras are written under the keys the receiving screens read; models go
 * wrapped by Parceler.
 */
public class IntentUtils {

    /**
     * Every in-app navigation goes through here; it takes an Activity rather than a Context
     * because overridePendingTransition is an Activity method.
     */
    private static void start(Activity activity, Intent intent) {
        activity.startActivity(intent);
        // Called right after startActivity, so the new screen slides in from the right while the
        // current one fades out.
        activity.overridePendingTransition(R.anim.activity_open_enter_right_in, R.anim.fade_out);
    }

    private static Intent storyIntent(Activity activity, Story story) {
        // Shared by both goStory overloads, so the story always goes under the same key.
        return new Intent(activity, StoryActivity.class).putExtra("extra_story", Parcels.wrap(story));
    }

    public static void goStory(Activity activity, Story story) {
        start(activity, storyIntent(activity, story));
    }

    public static void goStory(Activity activity, Story story, Comment comment) {
        start(activity, storyIntent(activity, story).putExtra("extra_comment", Parcels.wrap(comment)));
    }

    /**
     * These two builders give the order screen either extra_story or extra_order, never both.
     */
    private static Intent orderIntent(Activity activity, Story story) {
        return new Intent(activity, OrderActivity.class).putExtra("extra_story", Parcels.wrap(story));
    }

    private static Intent orderIntent(Activity activity, Order order) {
        return new Intent(activity, OrderActivity.class).putExtra("extra_order", Parcels.wrap(order));
    }

    /**
     * The owner's orders of a story.
     */
    public static void goOrder(Activity activity, Story story) {
        start(activity, orderIntent(activity, story));
    }

    /**
     * createStory true opens the share popup of a story just created.
     */
    public static void goOrder(Activity activity, Story story, boolean createStory) {
        start(activity, orderIntent(activity, story).putExtra("extra_create_story_flag", createStory));
    }

    public static void goOrder(Activity activity, Order order) {
        start(activity, orderIntent(activity, order));
    }

    /**
     * followOrder true opens the share popup of an order just made.
     */
    public static void goOrder(Activity activity, Order order, boolean followOrder) {
        start(activity, orderIntent(activity, order).putExtra("extra_follow_order_flag", followOrder));
    }

    /**
     * A null comment writes a new comment instead of a reply.
     */
    public static void composeReply(Activity activity, int storyId, Comment comment) {
        start(activity, new Intent(activity, ComposeCommentActivity.class)
                .putExtra("extra_story_id", storyId)
                .putExtra("extra_comment", Parcels.wrap(comment)));
    }

    /**
     * Sign-in after logout: the task is cleared, so no screen of the old session stays behind.
     */
    public static void goPhoneNumber(Activity activity) {
        // extra_anonym_login false marks an ordinary sign-in, as against the true set by
        // anonymLoginIntent.
        start(activity, new Intent(activity, PhoneNumberActivity.class)
                .putExtra("extra_anonym_login", false)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    private static Intent anonymLoginIntent(Activity activity) {
        return new Intent(activity, PhoneNumberActivity.class).putExtra("extra_anonym_login", true);
    }

    /**
     * After sign-in, home opens story creation when a copied link was kept.
     */
    public static void goPhoneNumberByAnonym(Activity activity) {
        // The flag is read from preferences at call time, so it must be set before this is called.
        start(activity, anonymLoginIntent(activity)
                .putExtra("extra_anonym_login_by_url", PreferenceUtils.getCreateStoryUrlFlag()));
    }

    /**
     * After sign-in, home opens the story again.
     */
    public static void goPhoneNumberByAnonym(Activity activity, Story story) {
        start(activity, anonymLoginIntent(activity)
                .putExtra("extra_anonym_login_by_story", true)
                .putExtra("extra_anonym_story", Parcels.wrap(story)));
    }

    /**
     * Home is rebuilt in a new task, since it sets up its drawer for the login state only once.
     */
    public static void goMainByAnonym(Activity activity) {
        // An empty Bundle adds no extras, so home starts in its default state.
        goMainByAnonym(activity, new Bundle());
    }

    public static void goMainByAnonym(Activity activity, Bundle extras) {
        // CLEAR_TASK takes effect only together with NEW_TASK, which is why both flags are added.
        start(activity, new Intent(activity, MainActivity.class).putExtras(extras)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    }

    public static void goProfileSetting(Activity activity) {
        goProfileSetting(activity, new Bundle());
    }

    public static void goProfileSetting(Activity activity, Bundle extras) {
        // putExtras copies the bundle's entries onto the intent; callers pass whatever the profile
        // screen expects.
        start(activity, new Intent(activity, ProfileSettingActivity.class).putExtras(extras));
    }

    public static void goSetting(Activity activity) {
        start(activity, new Intent(activity, SettingActivity.class));
    }

    public static void goMyTransaction(Activity activity) {
        start(activity, new Intent(activity, MyTransactionActivity.class));
    }

    public static void goStoryCreationMethod(Activity activity) {
        start(activity, new Intent(activity, CreationMethodSelectActivity.class));
    }

    /**
     * With a draft, the method screen goes straight to the link form.
     */
    public static void goStoryCreation(Activity activity, Draft draft) {
        // Opens the same screen as goStoryCreationMethod; the two differ only by the extra_draft
        // extra.
        start(activity, new Intent(activity, CreationMethodSelectActivity.class)
                .putExtra("extra_draft", Parcels.wrap(draft)));
    }

    public static void goStoryFollowers(Activity activity, int storyId) {
        // The followers screen gets only the story id, not the whole Story.
        start(activity, new Intent(activity, FollowersActivity.class).putExtra("extra_story_id", storyId));
    }

    public static void goWebView(Activity activity, String url) {
        // This does not go through start: the system picks the app for the Uri, and startActivity
        // throws ActivityNotFoundException when no app can handle it.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void makeCall(Activity activity, String phone) {
        // ACTION_DIAL opens the dialer with the number filled in; the user still places the call.
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
    }

    public static void sendSMS(Activity activity, String phone) {
        // smsto: with the phone number opens a messaging app addressed to it, with no body.
        activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone)));
    }
}
