/*
 * Runs end-to-end Robolectric tests of the order screens: a buyer's own order, the owner's order
 * list, the paged transaction lists and a story's followers. Each test starts with
 * Backend.server(), then seeds users, stories and orders through Backend calls before opening the
 * screens and clicking through them. Helpers imported from StoryJobsTest open activities, follow
 * the intents those activities start, and read dialogs, rows and text. rowOf finds a buyer's row
 * in an order list, and notice reads the latest result toast. Checks compare what is shown with
 * formatted string resources, and where a screen changes state they read the result back from the
 * server with Backend.call.
 */
package com.talderex.pindan;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talderex.pindan.app.CreationMethodSelectActivity;
import com.talderex.pindan.app.FollowersActivity;
import com.talderex.pindan.app.MainActivity;
import com.talderex.pindan.app.OrderActivity;
import com.talderex.pindan.fragment.OrderFragment;
import com.talderex.pindan.fragment.StoryOrdersFragment;
import com.talderex.pindan.model.Draft;
import com.talderex.pindan.model.Order;
import com.talderex.pindan.utils.GsonHelper;
import com.talderex.pindan.utils.IntentUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.talderex.pindan.StoryJobsTest.dialog;
import static com.talderex.pindan.StoryJobsTest.follow;
import static com.talderex.pindan.StoryJobsTest.from;
import static com.talderex.pindan.StoryJobsTest.items;
import static com.talderex.pindan.StoryJobsTest.launch;
import static com.talderex.pindan.StoryJobsTest.list;
import static com.talderex.pindan.StoryJobsTest.openStory;
import static com.talderex.pindan.StoryJobsTest.order;
import static com.talderex.pindan.StoryJobsTest.parse;
import static com.talderex.pindan.StoryJobsTest.row;
import static com.talderex.pindan.StoryJobsTest.shown;
import static com.talderex.pindan.StoryJobsTest.storyOf;
import static com.talderex.pindan.StoryJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The order screens: my order, the owner's orders, my transactions, followers. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

    @Test
    public void myOrderModifyCancelForkAndCallOwner() throws Exception {
        Backend.server();
        String owner = Backend.signIn("13600000401", "order owner").get("authorization").getAsString();
        JsonObject first = Backend.story(owner, "order story");
        JsonObject second = Backend.story(owner, "delivered story");
        String buyer = Backend.login("13600000402", "buyer").get("authorization").getAsString();
        // order(token, storyId, postscript) places the buyer's order and returns it as JSON; this
        // one, on the first story, carries the postscript "red".
        JsonObject mine = order(buyer, first.get("id").getAsInt(), "red");
        JsonObject delivered = order(buyer, second.get("id").getAsInt(), "");
        // The second story is opened with just the buyer's delivered order, then delivered with a
        // payment instruction, which the call screen later shows as the payment method.
        Backend.call("POST", "/api/stories/" + second.get("id").getAsInt() + "/status/open", owner, "order_ids", delivered.get("id").getAsString());
        Backend.call("POST", "/api/stories/" + second.get("id").getAsInt() + "/status/deliver", owner,
                "payment_instruction", "cash at the gate");

        final Activity story = openStory(parse(mine.getAsJsonObject("story"))).get();
        story.findViewById(R.id.action_btn).performClick();
        Backend.await(() -> shadowOf(story).peekNextStartedActivity() != null);
        final Activity order = follow(story);
        String before = shown(order);
        // One item at ￥11.10 is expected before the order is changed.
        assertTrue(before, before.contains(order.getString(R.string.order_count, 1)) && before.contains("￥11.10")
                && before.contains("red") && before.contains(order.getString(R.string.label_modify_order)));
        order.findViewById(R.id.action_btn_1).performClick();
        Dialog modify = dialog(order, "modify order");
        assertEquals("red", text(modify, R.id.order_postscript));
        ((ViewGroup) modify.findViewById(R.id.my_count_counting)).getChildAt(1).performClick();
        modify.findViewById(R.id.btn_confirm).performClick();
        Backend.await(() -> order.getString(R.string.order_update_success).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shown(order).contains(order.getString(R.string.order_amount, 22.2f)));

        order.findViewById(R.id.action_btn_2).performClick();
        dialog(order, "delete order").findViewById(R.id.btn_confirm).performClick();
        // Once the order is deleted, the page's first action turns into fork_story.
        Backend.await(() -> text(order.getWindow().getDecorView(), R.id.action_btn_1).equals(order.getString(R.string.fork_story)));
        order.findViewById(R.id.action_btn_1).performClick();
        // Forking finishes the order page and starts CreationMethodSelectActivity with a draft
        // titled after the story.
        Backend.await(() -> order.isFinishing());
        Intent fork = shadowOf(order).getNextStartedActivity();
        assertEquals(CreationMethodSelectActivity.class.getName(), fork.getComponent().getClassName());
        assertEquals("order story", ((Draft) Parcels.unwrap(fork.getParcelableExtra("extra_draft"))).title);

        Activity from = from();
        // The delivered order is read from the server as JSON, parsed into an Order and opened
        // from a fresh activity.
        IntentUtils.goOrder(from, GsonHelper.getDefault().fromJson(Backend.call("GET", "/api/orders/"
                + delivered.get("id").getAsInt(), buyer), Order.class));
        Activity call = launch(shadowOf(from).getNextStartedActivity());
        assertTrue(shown(call).contains(call.getString(R.string.payment_method, "cash at the gate")));
        call.findViewById(R.id.call_btn).performClick();
        dialog(call, "call").findViewById(R.id.btn_confirm).performClick();
        // Confirming the call dialog dials the owner's number with tel:, while cancelling it
        // starts an smsto: intent to the same number.
        assertEquals("tel:13600000401", shadowOf(call).getNextStartedActivity().getDataString());
        call.findViewById(R.id.call_btn).performClick();
        dialog(call, "call").findViewById(R.id.btn_cancel).performClick();
        assertEquals("smsto:13600000401", shadowOf(call).getNextStartedActivity().getDataString());
    }

    /** The list position of the order of the buyer named name, or -1. */
    static int rowOf(ListView list, String name) {
        // Walks the adapter positions in order and returns the first Order whose creator has this
        // name; items that are not Orders are skipped.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object item = list.getItemAtPosition(i);
            if (item instanceof Order && ((Order) item).creator.name.equals(name)) {
                return i;
            }
        }
        return -1;
    }

    static String notice() {
        // The latest result notice (MiscUtils.showInfo); plain text toasts are passed over.
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        // Walks from the newest toast backwards and takes the first whose view is a TextView; it
        // returns null if no toast qualifies.
        for (int i = toasts.size() - 1; i >= 0; i--) {
            if (toasts.get(i).getView() instanceof TextView) {
                return ((TextView) toasts.get(i).getView()).getText().toString();
            }
        }
        return null;
    }

    @Test
    public void ownerOpensDeliversFinishesAndCancels() throws Exception {
        Backend.server();
        JsonObject session = Backend.signIn("13600000501", "host");
        String owner = session.get("authorization").getAsString();
        int first = Backend.story(owner, "host story").get("id").getAsInt();
        int second = Backend.story(owner, "host second").get("id").getAsInt();
        String[] buyers = {"bea", "cal", "dan"};
        for (int i = 0; i < buyers.length; i++) {
            // The buyers get phone numbers 13600000502 to 13600000504. Only bea, at i == 0, also
            // orders the second story, which is then opened with just her order.
            String token = Backend.signIn("1360000050" + (i + 2), buyers[i]).get("authorization").getAsString();
            order(token, first, "for " + buyers[i]);
            if (i == 0) {
                String id = order(token, second, "").get("id").getAsString();
                Backend.call("POST", "/api/stories/" + second + "/status/open", owner, "order_ids", id);
            }
        }
        // The host logs in again after the buyers, and the screens below then show the owner's
        // view, such as the check_story action.
        Backend.login("13600000501", "host");

        Activity story = openStory(storyOf(session, first)).get();
        assertEquals(story.getString(R.string.check_story), text(story.getWindow().getDecorView(), R.id.action_btn));
        story.findViewById(R.id.action_btn).performClick();
        final Activity orders = follow(story);
        final ListView list = list(orders, R.id.order_list).getRefreshableView();
        // Dan's row appearing past position 0 shows the list has loaded.
        Backend.await(() -> rowOf(list, "dan") > 0);
        View bea = row(list, rowOf(list, "bea"));
        assertTrue(Backend.text(bea).contains(orders.getString(R.string.postscript, "for bea")));
        bea.findViewById(R.id.call_btn).performClick();
        dialog(orders, "call").findViewById(R.id.btn_confirm).performClick();
        assertEquals("tel:13600000502", shadowOf(orders).getNextStartedActivity().getDataString());
        bea.findViewById(R.id.call_btn).performClick();
        dialog(orders, "call").findViewById(R.id.btn_cancel).performClick();
        assertEquals("smsto:13600000502", shadowOf(orders).getNextStartedActivity().getDataString());

        // Unchecks dan's order.
        row(list, rowOf(list, "dan")).findViewById(R.id.btn_confirm).performClick();
        // A reload selects every order again, and each box shows its order's selection.
        PullToRefreshListView pulled = list(orders, R.id.order_list);
        ReflectionHelpers.<PullToRefreshBase.OnRefreshListener<ListView>>getField(pulled, "mOnRefreshListener").onRefresh(pulled);
        // After the reload, dan's box is checked again.
        Backend.await(() -> ((CheckBox) row(list, rowOf(list, "dan")).findViewById(R.id.btn_confirm)).isChecked());
        // Unchecks dan again, so opening the story will leave his order out.
        row(list, rowOf(list, "dan")).findViewById(R.id.btn_confirm).performClick();
        row(list, rowOf(list, "host")).findViewById(R.id.btn_modify).performClick();
        Dialog modify = dialog(orders, "modify order");
        ((ViewGroup) modify.findViewById(R.id.my_count_counting)).getChildAt(1).performClick();
        modify.findViewById(R.id.btn_confirm).performClick();
        // With dan unchecked, the notice expects 4 units over the selected orders after the host's
        // count goes up, at 4 × 11.1 = 44.4.
        Backend.await(() -> text(orders.getWindow().getDecorView(), R.id.notice_1).equals(
                orders.getString(R.string.story_order_info, 4, 4 * 11.1f)));

        orders.findViewById(R.id.action_btn_1).performClick();
        // Opening drops dan's unselected order from the list and keeps bea's.
        Backend.await(() -> rowOf(list, "dan") < 0 && rowOf(list, "bea") > 0);
        assertEquals(orders.getString(R.string.story_open_success), notice());
        // The waiting header reports 3 orders and an amount of 4 × 9.9 + 6 = 45.6.
        assertEquals(orders.getString(R.string.story_order_header_notice_waiting, 3, 4 * 9.9f + 6f), text(row(list, 1), R.id.header_notice));
        orders.findViewById(R.id.action_btn_1).performClick();
        Dialog deliver = dialog(orders, "deliver dialog");
        ((EditText) deliver.findViewById(R.id.input)).setText("gate at 6pm");
        ((EditText) deliver.findViewById(R.id.payment_method)).setText("cash please");
        // The payment method typed here, "cash please", comes back prefilled in the second story's
        // deliver dialog.
        deliver.findViewById(R.id.btn_confirm).performClick();
        Backend.await(() -> orders.getString(R.string.story_deliver_success).equals(notice()));
        Backend.await(() -> rowOf(list, "bea") > 0);
        // Right after delivery, the header reports 1 of 3 orders received.
        Backend.await(() -> text(row(list, 1), R.id.header_notice).equals(
                orders.getString(R.string.story_order_header_notice_delivering, 1, 3)));
        for (String buyer : new String[] {"bea", "cal"}) {
            row(list, rowOf(list, buyer)).findViewById(R.id.btn_confirm).performClick();
        }
        // Confirming bea and cal brings the count to 3 of 3, and that is when the close story
        // dialog appears.
        Backend.await(() -> orders.getFragmentManager().findFragmentByTag("close story") != null);
        assertEquals(orders.getString(R.string.story_order_header_notice_delivering, 3, 3), text(row(list, 1), R.id.header_notice));
        dialog(orders, "close story").findViewById(R.id.btn_confirm).performClick();
        Backend.await(() -> orders.getString(R.string.story_finish_success).equals(notice()));

        Activity from = from();
        // Left within 1.2 seconds, a just created story's page puts its share popup off until it is back.
        IntentUtils.goOrder(from, storyOf(session, second), true);
        // Pausing right after setup keeps the page in the background while the first 1200 ms pass,
        // so the popup must still be hidden.
        ActivityController<OrderActivity> left = Robolectric.buildActivity(OrderActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        StoryOrdersFragment leftScreen = (StoryOrdersFragment) left.get().getFragmentManager().findFragmentById(R.id.fragment_container);
        assertFalse(leftScreen.isPopShowing());
        left.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        // After resume and another 1200 ms, the popup is showing.
        assertTrue(leftScreen.isPopShowing());
        IntentUtils.goOrder(from, storyOf(session, second));
        // The second story, opened with bea's order alone, is still waiting for delivery. Its
        // deliver dialog is only checked and cancelled before the story is cancelled from the
        // menu.
        final Activity waiting = launch(shadowOf(from).getNextStartedActivity());
        waiting.findViewById(R.id.action_btn_1).performClick();
        assertEquals("cash please", text(dialog(waiting, "deliver dialog"), R.id.payment_method));
        dialog(waiting, "deliver dialog").findViewById(R.id.btn_cancel).performClick();
        shadowOf(waiting).clickMenuItem(R.id.menu_story_cancel);
        dialog(waiting, "cancel story").findViewById(R.id.btn_confirm).performClick();
        Backend.await(() -> waiting.getString(R.string.story_cancel_success).equals(notice()));
    }

    @Test
    public void myTransactionsPagedAndFollowers() throws Exception {
        Backend.server();
        JsonObject session = Backend.login("13600000601", "trader");
        String me = session.get("authorization").getAsString();
        int last = 0;
        // 21 stories make one more than the first page's 20. The orders tab pages to 21 as well,
        // so each of these stories also counts among the trader's orders.
        for (int i = 1; i <= 21; i++) {
            last = Backend.story(me, "trade " + i).get("id").getAsInt();
        }
        String fan = Backend.signIn("13600000602", "fan").get("authorization").getAsString();
        order(fan, last, "two please");

        Activity home = launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        home.findViewById(R.id.my_transactions).performClick();
        Activity mine = follow(home);
        for (int tab : new int[] {R.id.my_orders_btn, R.id.my_stories_btn}) {
            mine.findViewById(tab).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            final PullToRefreshListView paged = (PullToRefreshListView) mine.getFragmentManager()
                    .findFragmentById(R.id.fragment_container).getView();
            final ListView list = paged.getRefreshableView();
            // Shows the first page of 20, then pulls up to load the 21st.
            Backend.await(() -> items(list) == 20);
            StoryJobsTest.pull(paged).onPullUpToRefresh(paged);
            Backend.await(() -> items(list) == 21);
            // Position 1 opens the newest entry, "trade 21".
            list.performItemClick(null, 1, 0);
            Activity opened = follow(mine);
            Fragment screen = opened.getFragmentManager().findFragmentById(R.id.fragment_container);
            // The orders tab opens OrderFragment, and the stories tab opens StoryOrdersFragment.
            assertEquals(tab == R.id.my_orders_btn ? OrderFragment.class : StoryOrdersFragment.class, screen.getClass());
            assertTrue(shown(opened).contains("trade 21"));
            // Paged to the end, pull-up is off; a reload whose first page reports more turns it on again.
            assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, paged.getMode());
            // Adds one item to the tab's list, giving 22, so the reload's first page reports more
            // to come.
            if (tab == R.id.my_orders_btn) {
                order(me, Backend.story(fan, "fan story").get("id").getAsInt(), "");
            } else {
                Backend.story(me, "trade 22");
            }
            // Pulling down replaces the list with the first page of 20 again.
            StoryJobsTest.pull(paged).onPullDownToRefresh(paged);
            Backend.await(() -> items(list) == 20);
            assertEquals(PullToRefreshBase.Mode.BOTH, paged.getMode());
        }

        Activity story = openStory(storyOf(session, last)).get();
        story.findViewById(R.id.story_follower).performClick();
        Activity followers = follow(story);
        final ListView list = list(followers, R.id.list).getRefreshableView();
        // The story's two orders are shown, the fan's and the trader's.
        Backend.await(() -> items(list) == 2);
        String rows = shown(followers);
        assertTrue(rows, rows.contains("fan") && rows.contains("two please") && rows.contains("trader"));
        // Recreated, the list still shows this story's orders.
        Activity again = Robolectric.buildActivity(FollowersActivity.class, followers.getIntent()).setup().recreate().get();
        final ListView restored = list(again, R.id.list).getRefreshableView();
        Backend.await(() -> items(restored) == 2);
        assertTrue(shown(again).contains("two please"));
    }

    /** The statuses of a story's orders, as the stand-in keeps them. */
    static String statuses(int storyId, String token) throws Exception {
        // Joins the statuses in the server's order, each followed by a space; callers compare two
        // such strings, before and after.
        StringBuilder out = new StringBuilder();
        for (JsonElement o : JsonParser.parseString(Backend.call("GET", "/api/stories/" + storyId + "/orders", token))
                .getAsJsonObject().getAsJsonArray("orders")) {
            out.append(o.getAsJsonObject().get("status").getAsString()).append(' ');
        }
        return out.toString();
    }

    @Test
    public void deliveringRowsScrolledSendNothingForOtherOrders() throws Exception {
        Backend.server();
        JsonObject session = Backend.login("13600001300", "crowd host");
        String owner = session.get("authorization").getAsString();
        int story = Backend.story(owner, "crowd story").get("id").getAsInt();
        List<String> ids = new ArrayList<>();
        // i runs from 10 to 23, giving 14 buyers with phones 13600001310 to 13600001323, and their
        // order ids in that order.
        for (int i = 10; i < 24; i++) {
            String token = Backend.signIn("136000013" + i, "crowd " + i).get("authorization").getAsString();
            ids.add(order(token, story, "").get("id").getAsString());
        }
        // Opens the story with all 14 orders, then delivers it.
        Backend.call("POST", "/api/stories/" + story + "/status/open", owner, "order_ids", String.join(",", ids));
        Backend.call("POST", "/api/stories/" + story + "/status/deliver", owner, "payment_instruction", "cash");
        // The newest half received: scrolled down, their rows' views come back for orders not received.
        for (String id : ids.subList(7, 14)) {
            Backend.call("POST", "/api/orders/" + id + "/status/receive", owner);
        }
        String before = statuses(story, owner);

        Activity from = from();
        IntentUtils.goOrder(from, storyOf(session, story));
        Activity orders = launch(shadowOf(from).getNextStartedActivity());
        final ListView list = list(orders, R.id.order_list).getRefreshableView();
        // Waits for all 15 list items before any rows are built.
        Backend.await(() -> items(list) == 15);
        // Builds the row view at each position from 1 up to the second-to-last, one after another,
        // the way scrolling would.
        for (int position = 1; position < list.getCount() - 1; position++) {
            row(list, position);
        }
        // Allows a second for any request sent by the rows to reach the server before statuses are
        // read again.
        Thread.sleep(1000);
        // Unchanged statuses show that building the rows sent no status change.
        assertEquals(before, statuses(story, owner));
    }
}
