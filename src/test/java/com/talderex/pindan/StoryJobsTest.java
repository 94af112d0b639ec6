/*
 * Exercises the story screen end to end: opening it from the home timeline and from a comment
 * notice, paging comments, posting, replying to and deleting comments, joining through the order
 * dialog, and forking a recommended story. Data is created through `Backend` calls, and the app's
 * asynchronous loads are awaited with `Backend.await`. Screens are reached the way a user would
 * reach them: an activity records a started intent, and `launch` or `follow` turns that intent
 * into a live activity that is set up. Gestures the lists cannot receive directly are made by
 * calling the pull-to-refresh listener or by clicking rows found through `row` and `position`. The
 * static helpers are also imported by `StoryRulesTest`, so their behaviour is shared by both
 * classes.
 */
package com.talderex.pindan;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talderex.pindan.app.ComposeCommentActivity;
import com.talderex.pindan.app.CreationMethodSelectActivity;
import com.talderex.pindan.app.MainActivity;
import com.talderex.pindan.app.OrderActivity;
import com.talderex.pindan.app.StoryActivity;
import com.talderex.pindan.fragment.OrderFragment;
import com.talderex.pindan.model.Comment;
import com.talderex.pindan.model.Draft;
import com.talderex.pindan.model.Story;
import com.talderex.pindan.model.Update;
import com.talderex.pindan.utils.GsonHelper;
import com.talderex.pindan.utils.IntentUtils;
import com.talderex.pindan.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The story screen: the story, its comments, joining it. */
@RunWith(RobolectricTestRunner.class)
public class StoryJobsTest {

    /**
     * Loads whatever activity class the intent names and runs it through `setup`. This lets an
     * intent recorded by a shadow be followed like real navigation, with its extras delivered.
     */
    static Activity launch(Intent intent) throws Exception {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    /**
     * Consumes the next intent started by `from` and fails with a message if nothing was started.
     */
    static Activity follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("nothing started from " + from, next != null);
        return launch(next);
    }

    /**
     * Callers take `getRefreshableView()` from the result to reach the inner `ListView`.
     */
    static PullToRefreshListView list(Activity a, int id) {
        return (PullToRefreshListView) a.findViewById(id);
    }

    /** The list's refresh listener, which a finger pulling at either end calls. */
    @SuppressWarnings("unchecked")
    static PullToRefreshBase.OnRefreshListener2<ListView> pull(PullToRefreshListView list) throws Exception {
        // The listener is a private field of `PullToRefreshBase`, so it is read by reflection.
        // Calling its methods has the same effect as a pull gesture at either end.
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        f.setAccessible(true);
        return (PullToRefreshBase.OnRefreshListener2<ListView>) f.get(list);
    }

    @Test
    public void storyScreenFromTimelineAndFromCommentNotice() throws Exception {
        Backend.server();
        String owner = Backend.signIn("13600000101", "story owner").get("authorization").getAsString();
        final int storyId = Backend.story(owner, "story screen").get("id").getAsInt();
        String viewer = Backend.login("13600000102", "story viewer").get("authorization").getAsString();
        // The viewer's comment goes in before the 24 owner comments, so it is the oldest. Its id
        // is kept to check which comment the notice later selects.
        final int target = JsonParser.parseString(Backend.call("POST", "/api/stories/" + storyId + "/comments",
                viewer, "text", "first look")).getAsJsonObject().get("id").getAsInt();
        // 1 + 24 = 25 comments is more than one page. The list first holds 20 and needs a pull-up
        // to load the remaining 5.
        for (int i = 1; i <= 24; i++) {
            Backend.call("POST", "/api/stories/" + storyId + "/comments", owner, "text", "note " + i);
        }

        Activity home = launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        final ListView timeline = list(home, R.id.story_list).getRefreshableView();
        // `position` returns -1 until the story's row is in the adapter, so this waits for the
        // timeline to load it.
        Backend.await(() -> position(timeline, storyId) >= 0);
        timeline.performItemClick(null, position(timeline, storyId), 0);
        Activity story = follow(home);
        String header = shown(story);
        // Each expected text is formatted through the app's own string resources, so the check
        // follows their wording rather than fixed text.
        for (String shown : new String[] {"story screen", "￥9.9", "￥12.5", "desc of story screen",
                story.getString(R.string.joined_count, 1, 5), story.getString(R.string.story_followers, 1),
                story.getString(R.string.pickup_location, "east gate"), story.getString(R.string.story_creator, "story owner"),
                story.getString(R.string.label_join)}) {
            assertTrue(shown + " in " + header, header.contains(shown));
        }
        assertEquals(1, ((ViewPager) story.findViewById(R.id.story_images)).getAdapter().getCount());

        // Logging the app in as the owner makes the viewer's comment show up as one notice on the
        // home screen.
        Backend.login("13600000101", "story owner");
        home = launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        final ListView notices = list(home, R.id.notification_list).getRefreshableView();
        Backend.await(() -> items(notices) == 1);
        // Position 1 is the notice itself, because position 0 is a header row of the list.
        notices.performItemClick(null, 1, 0);
        story = follow(home);
        final ListView comments = list(story, R.id.comment_list).getRefreshableView();
        Backend.await(() -> items(comments) == 20);
        // Calling the pull-up callback directly loads the next page, which takes the count from 20
        // to 25.
        pull(list(story, R.id.comment_list)).onPullUpToRefresh(list(story, R.id.comment_list));
        Backend.await(() -> items(comments) == 25);
        // After the last page loads, 200 ms of main-looper time lets the list settle its selection
        // on the comment that the notice pointed to.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(target, ((Comment) comments.getSelectedItem()).id);
        // Paged to the end, pull-up is off; a reload whose first page reports more turns it on again.
        assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, list(story, R.id.comment_list).getMode());
        pull(list(story, R.id.comment_list)).onPullDownToRefresh(list(story, R.id.comment_list));
        // A pull-down reloads from the first page, so the count drops back to 20.
        Backend.await(() -> items(comments) == 20);
        assertEquals(PullToRefreshBase.Mode.BOTH, list(story, R.id.comment_list).getMode());
    }

    /** The dialog fragment shown under tag, once its transaction has run. */
    static Dialog dialog(Activity a, String tag) {
        // Without idling first, the fragment lookup finds nothing and `getDialog` is called on
        // null.
        shadowOf(Looper.getMainLooper()).idle();
        return ((DialogFragment) a.getFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    static String shown(Activity a) {
        return Backend.text(a.getWindow().getDecorView());
    }

    /** Orders one of a story as the token's user; returns the order's JSON. */
    static JsonObject order(String token, int storyId, String postscript) throws Exception {
        // Sends quantity 1, with the postscript as the description, and parses the server's reply.
        return JsonParser.parseString(Backend.call("POST", "/api/stories/" + storyId + "/orders",
                token, "quantity", "1", "description", postscript)).getAsJsonObject();
    }

    /** A story of the session's user as the app's list of that user's stories parses it. */
    static Story storyOf(JsonObject session, int storyId) throws Exception {
        // The story is taken from the user's story list rather than from the creation reply, so
        // its fields are the ones that endpoint returns. No match ends in an `AssertionError`.
        for (JsonElement e : JsonParser.parseString(Backend.call("GET", "/api/users/" + session.get("user_id").getAsInt()
                + "/stories", session.get("authorization").getAsString())).getAsJsonObject().getAsJsonArray("stories")) {
            if (e.getAsJsonObject().get("id").getAsInt() == storyId) {
                return parse(e.getAsJsonObject());
            }
        }
        throw new AssertionError("no story " + storyId);
    }

    /** A story as the app parses it from the stand-in's JSON. */
    static Story parse(JsonObject json) {
        // Uses the app's default Gson, so field names and adapters match what the app itself
        // parses.
        return GsonHelper.getDefault().fromJson(json, Story.class);
    }

    /** A plain screen to start others from with IntentUtils. */
    static Activity from() {
        return Robolectric.setupActivity(Activity.class);
    }

    /** Opens the story screen with the Intent IntentUtils builds. */
    static ActivityController<? extends Activity> openStory(Story story) throws Exception {
        // `goStory` only records a started intent on a throwaway activity. Building
        // `StoryActivity` from that intent means the test sees exactly the extras `IntentUtils`
        // puts in. The controller is returned so tests can pause and resume the screen.
        Activity from = from();
        IntentUtils.goStory(from, story);
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(StoryActivity.class, intent).setup();
    }

    /** The number of rows of data in the list, without its header and footer rows. */
    static int items(ListView list) {
        // Assumes the list wraps its adapter in a `HeaderViewListAdapter`; any other adapter makes
        // the cast throw.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    /** The row the list shows for position, scrolled to as a finger would. */
    static View row(ListView list, int position) {
        // `setSelection` only applies after layout, so 20 ms of looper time runs before the child
        // is read. Children are indexed from the first visible position, not from the start of the
        // adapter.
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertTrue("no row " + position, row != null);
        return row;
    }

    /** Types text into the comment screen and sends it from its menu. */
    static void send(Activity compose, String text) {
        ((EditText) ((ViewGroup) compose.findViewById(R.id.fragment_container)).getChildAt(0)).setText(text);
        // The comment is submitted through the compose screen's options menu. The text field it
        // fills is the first child of the fragment container.
        shadowOf(compose).clickMenuItem(R.id.menu_send);
    }

    /** Opens the comment menu of the list's row at position and returns it. */
    static PopupMenu menu(ListView list, int position) {
        // Returns the latest popup `Robolectric` recorded, which is the one this click just
        // opened.
        row(list, position).findViewById(R.id.more).performClick();
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    @Test
    public void commentsPostReplyDeleteAndRefuseEmpty() throws Exception {
        Backend.server();
        String owner = Backend.signIn("13600000201", "comment owner").get("authorization").getAsString();
        JsonObject json = Backend.story(owner, "comment story");
        // The owner's own comment starts the list at one item and gives the later reply something
        // to quote.
        Backend.call("POST", "/api/stories/" + json.get("id").getAsInt() + "/comments", owner, "text", "owner says");
        Backend.login("13600000202", "commenter");
        // The app is now logged in as the commenter, so the story screen is viewed by a non-owner.
        ActivityController<? extends Activity> c = openStory(parse(json));
        final Activity story = c.get();
        final ListView comments = list(story, R.id.comment_list).getRefreshableView();
        Backend.await(() -> items(comments) == 1);

        story.findViewById(R.id.post_comment_btn).performClick();
        final Activity compose = follow(story);
        // An empty comment must be refused with the `text_too_short` alert, and the compose screen
        // must stay open.
        send(compose, "");
        Backend.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(story.getString(R.string.text_too_short), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertFalse(compose.isFinishing());
        send(compose, "first post");
        Backend.await(() -> compose.isFinishing());
        // Pausing and resuming the story screen is what brings the new comment into the list,
        // which is awaited as two items.
        c.pause().resume();
        Backend.await(() -> items(comments) == 2);
        // Position 1 is the first data row, and the newest comment is listed first.
        assertEquals("first post", ((Comment) comments.getItemAtPosition(1)).text);

        // Row 2 is the owner's comment, so the commenter's menu has no delete item.
        PopupMenu others = menu(comments, 2);
        assertNull(others.getMenu().findItem(R.id.menu_item_delete));
        // Choosing reply starts the compose screen for this story, with the owner's comment as the
        // one being answered.
        shadowOf(others).getOnMenuItemClickListener().onMenuItemClick(others.getMenu().findItem(R.id.menu_item_reply));
        // Recreated (as on rotation), the reply screen still holds one form, for this story.
        final Activity reply = Robolectric.buildActivity(ComposeCommentActivity.class,
                shadowOf(story).getNextStartedActivity()).setup().recreate().get();
        send(reply, "me too");
        Backend.await(() -> reply.isFinishing());
        c.pause().resume();
        Backend.await(() -> items(comments) == 3);
        // The reply row shows its own text and the quoted comment as the name, a full-width colon
        // and the text.
        String row = Backend.text(row(comments, 1));
        assertTrue(row, row.contains("me too") && row.contains("comment owner：owner says"));

        // Row 2 is now the commenter's own first post, so its menu includes delete.
        PopupMenu mine = menu(comments, 2);
        assertTrue(mine.getMenu().findItem(R.id.menu_item_delete) != null);
        shadowOf(mine).getOnMenuItemClickListener().onMenuItemClick(mine.getMenu().findItem(R.id.menu_item_delete));
        // After the delete, the reply and the owner's comment remain, newest first.
        Backend.await(() -> items(comments) == 2);
        assertEquals("me too", ((Comment) comments.getItemAtPosition(1)).text);
        assertEquals("owner says", ((Comment) comments.getItemAtPosition(2)).text);
    }

    /**
     * There are two overloads because a `Dialog` is not a `View`; both read the text of the
     * `TextView` with the given id.
     */
    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void joinStoryThenSecondOrderRefused() throws Exception {
        Backend.server();
        String owner = Backend.signIn("13600000301", "join owner").get("authorization").getAsString();
        JsonObject json = Backend.story(owner, "join story");
        Backend.login("13600000302", "joiner");
        ActivityController<? extends Activity> c = openStory(parse(json));
        Activity story = c.get();
        // On a story the viewer can join, the action button opens the order dialog under the tag
        // "order".
        story.findViewById(R.id.action_btn).performClick();
        Dialog dialog = dialog(story, "order");
        // A count typed past what an int holds is priced as the counter's largest, not a crash.
        EditText count = dialog.findViewById(R.id.order_count);
        count.setText("99999999999");
        // The expected price is computed the same way, as a float product ceiled to one decimal,
        // so the rounding matches the screen's.
        assertEquals("￥" + Utils.ceiling(9.9f * Integer.MAX_VALUE, 1), text(dialog, R.id.order_goods_price));
        count.setText("1");
        ((ViewGroup) dialog.findViewById(R.id.my_count_counting)).getChildAt(1).performClick();
        ((EditText) dialog.findViewById(R.id.order_postscript)).setText("blue one");
        // The stepper takes count 1 to 2, so goods are 2 × 9.9 = 19.8. Freight at 1.2 per item is
        // 2.4, and 19.8 + 2.4 = 22.2.
        assertEquals("￥19.8 ￥2.4 ￥22.2", text(dialog, R.id.order_goods_price) + " " + text(dialog, R.id.order_freight)
                + " " + text(dialog, R.id.order_total_price));
        View confirm = dialog.findViewById(R.id.btn_confirm);
        // Confirm is clicked twice. One click creates the order and opens its page; the other is
        // refused with `user_order_already_existed`. Both the success toast and the refusal alert
        // are then checked.
        confirm.performClick();
        confirm.performClick();
        // Waits until both results have arrived: the started order page and the alert.
        Backend.await(() -> shadowOf(story).peekNextStartedActivity() != null && ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(story.getString(R.string.user_order_already_existed), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals(story.getString(R.string.order_create_success), ShadowToast.getTextOfLatestToast());
        // Left within two seconds, the new order's page puts its share popup off until it is back.
        ActivityController<OrderActivity> left = Robolectric.buildActivity(OrderActivity.class,
                shadowOf(story).peekNextStartedActivity()).setup().pause();
        // Two seconds pass while the page is paused, and the popup must not appear.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        OrderFragment leftScreen = (OrderFragment) left.get().getFragmentManager().findFragmentById(R.id.fragment_container);
        assertFalse(leftScreen.isPopShowing());
        left.resume();
        // After resuming, another two seconds bring the popup up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertTrue(leftScreen.isPopShowing());
        // A second order page, never paused, shows count 2 and the postscript, and shows its popup
        // after two seconds.
        Activity order = follow(story);
        String shown = shown(order);
        assertTrue(shown, shown.contains(order.getString(R.string.order_count, 2)) && shown.contains("blue one"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        OrderFragment orderScreen = (OrderFragment) order.getFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(orderScreen.isPopShowing());

        // Pausing and resuming reloads the story. The joiner then sees `check_my_order`, a joined
        // count of 3 of 5, and two followers.
        c.pause().resume();
        assertEquals(story.getString(R.string.check_my_order), text(story.getWindow().getDecorView(), R.id.action_btn));
        shown = shown(story);
        assertTrue(shown, shown.contains(story.getString(R.string.joined_count, 3, 5)) && shown.contains(story.getString(R.string.story_followers, 2)));
    }

    @Test
    public void recommendedStoryShowsToOpenOnHomeAndForksFromItsScreen() throws Exception {
        // Here the story is created before `Backend.server()` is called, and `recommend` is then
        // called on what `server()` returns, using this story's id.
        String owner = Backend.signIn("13600000701", "operator pick").get("authorization").getAsString();
        final int storyId = Backend.story(owner, "recommended tea").get("id").getAsInt();
        Backend.server().recommend(storyId);
        Backend.login("13600000702", "opener");
        Activity home = launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        final ListView timeline = list(home, R.id.story_list).getRefreshableView();
        Backend.await(() -> position(timeline, storyId) >= 0);
        // The recommended story's timeline row shows its `story_to_open` view.
        assertEquals(View.VISIBLE, row(timeline, position(timeline, storyId)).findViewById(R.id.story_to_open).getVisibility());
        timeline.performItemClick(null, position(timeline, storyId), 0);
        Intent open = shadowOf(home).getNextStartedActivity();
        // The same intent is launched twice. The guide is visible on the first opening and gone on
        // the second.
        final Activity story = launch(open);
        assertEquals(View.VISIBLE, story.findViewById(R.id.guide_story).getVisibility());
        assertEquals(View.GONE, launch(open).findViewById(R.id.guide_story).getVisibility());
        // The action button leads to `CreationMethodSelectActivity` with a `Draft` in
        // `extra_draft`, whose title matches the recommended story.
        story.findViewById(R.id.action_btn).performClick();
        Backend.await(() -> shadowOf(story).peekNextStartedActivity() != null);
        Draft draft = Parcels.unwrap(Backend.next(story, CreationMethodSelectActivity.class).getParcelableExtra("extra_draft"));
        assertEquals("recommended tea", draft.title);
    }

    /**
     * Scans the full adapter, header rows included, so the index can be passed straight to
     * `performItemClick`. Non-`Update` items are skipped, and -1 means not found.
     */
    static int position(ListView list, int storyId) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getAdapter().getItem(i);
            if (item instanceof Update && ((Update) item).story.id == storyId) {
                return i;
            }
        }
        return -1;
    }
}
