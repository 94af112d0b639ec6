/*
 * Checks the rules that the story and order screens apply. These cover the order dialog's totals
 * and count limits, the action button label by owner, joined state and status, and the owner's
 * order page by story status. They also cover the order page footer by order status, a `Parcel`
 * round trip with null fields, and the cached refresh of stories and orders. Most tests seed data
 * through `Backend`, turn the JSON into app models with the app's Gson, change a field, and open
 * the screen through `IntentUtils`, so the screen reads the changed model from its intent.
 * `StoryJobsTest`'s static helpers do the launching, waiting and text reading.
 */
package com.talderex.pindan;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talderex.pindan.model.Comment;
import com.talderex.pindan.model.Order;
import com.talderex.pindan.model.OrderStatus;
import com.talderex.pindan.model.Story;
import com.talderex.pindan.model.StoryStatus;
import com.talderex.pindan.network.RequestUtils;
import com.talderex.pindan.utils.GsonHelper;
import com.talderex.pindan.utils.IntentUtils;
import com.talderex.volley.toolbox.OkVolley;

import java.util.EnumSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.RobolectricTestRunner;

import static com.talderex.pindan.StoryJobsTest.dialog;
import static com.talderex.pindan.StoryJobsTest.from;
import static com.talderex.pindan.StoryJobsTest.items;
import static com.talderex.pindan.StoryJobsTest.launch;
import static com.talderex.pindan.StoryJobsTest.order;
import static com.talderex.pindan.StoryJobsTest.storyOf;
import static com.talderex.pindan.StoryJobsTest.openStory;
import static com.talderex.pindan.StoryJobsTest.parse;
import static com.talderex.pindan.StoryJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

/** The rules the story and order screens rest on. */
@RunWith(RobolectricTestRunner.class)
public class StoryRulesTest {

    /**
     * Joins the count field and the three price fields with spaces, so one assertion compares all
     * four.
     */
    static String state(Dialog d) {
        return text(d, R.id.order_count) + " " + text(d, R.id.order_goods_price) + " " + text(d, R.id.order_freight)
                + " " + text(d, R.id.order_total_price);
    }

    @Test
    public void orderDialogTotalsAndStepperBounds() throws Exception {
        Backend.server();
        JsonObject json = Backend.story(Backend.signIn("13600000701", "dialog owner").get("authorization").getAsString(), "dialog story");
        Backend.login("13600000702", "dialog buyer");
        final Activity story = openStory(parse(json)).get();
        story.findViewById(R.id.action_btn).performClick();
        Dialog d = dialog(story, "order");
        ((ViewGroup) d.findViewById(R.id.my_count_counting)).getChildAt(0).performClick();
        // At count 1, the stepper's first child leaves the count at 1: goods 9.9, freight 1.2,
        // total 11.1.
        assertEquals("1 ￥9.9 ￥1.2 ￥11.1", state(d));
        EditText count = (EditText) d.findViewById(R.id.order_count);
        count.setText("3");
        // 3 × 9.9 = 29.7 and 3 × 1.2 = 3.6, giving a total of 33.3.
        assertEquals("3 ￥29.7 ￥3.6 ￥33.3", state(d));
        count.setText("");
        // Clearing the count keeps the last prices shown. Confirming then still places an order of
        // 1, as the unwrapped `extra_order` shows.
        assertEquals(" ￥29.7 ￥3.6 ￥33.3", state(d));
        d.findViewById(R.id.btn_confirm).performClick();
        Backend.await(() -> shadowOf(story).peekNextStartedActivity() != null);
        Order made = Parcels.unwrap(shadowOf(story).getNextStartedActivity().getParcelableExtra("extra_order"));
        assertEquals(1, made.count);
    }

    /** The pinned bar's and the header's action button texts of a story screen. */
    static String buttons(Story story) throws Exception {
        // A fresh screen is opened for each call, so it reads the modified `Story` from its
        // intent. The header is the adapter's row 0, and the pinned bar is the second child of the
        // list's parent.
        Activity a = openStory(story).get();
        PullToRefreshListView comments = (PullToRefreshListView) a.findViewById(R.id.comment_list);
        ListView list = comments.getRefreshableView();
        View header = list.getAdapter().getView(0, null, list);
        ViewGroup frame = (ViewGroup) comments.getParent();
        return text(frame.getChildAt(1), R.id.action_btn) + "|" + text(header, R.id.action_btn);
    }

    @Test
    public void storyActionButtonByOwnerJoinedAndStatus() throws Exception {
        Backend.server();
        JsonObject owner = Backend.signIn("13600000801", "button owner");
        JsonObject json = Backend.story(owner.get("authorization").getAsString(), "button story");
        Backend.login("13600000802", "button viewer");
        Activity a = from();
        Story story = parse(json);
        // A non-owner on a fresh story sees `label_join` in both places.
        assertEquals(a.getString(R.string.label_join) + "|" + a.getString(R.string.label_join), buttons(story));
        story.status = StoryStatus.WAITING;
        assertEquals(a.getString(R.string.story_status_closed) + "|" + a.getString(R.string.story_status_closed), buttons(story));
        story.status = StoryStatus.RECOMMEND;
        // For `RECOMMEND`, the two buttons differ: the pinned bar offers `fork_story` and the
        // header offers `open_story`.
        assertEquals(a.getString(R.string.fork_story) + "|" + a.getString(R.string.open_story), buttons(story));
        story.joined = true;
        // With `joined` set on the same `RECOMMEND` story, both buttons read `check_my_order`.
        assertEquals(a.getString(R.string.check_my_order) + "|" + a.getString(R.string.check_my_order), buttons(story));
        Backend.login("13600000801", "button owner");
        story.joined = false;
        story.status = StoryStatus.OPENING;
        // Logged in as the owner, an `OPENING` story that has not been joined shows `check_story`
        // in both places.
        assertEquals(a.getString(R.string.check_story) + "|" + a.getString(R.string.check_story), buttons(story));
    }

    /** Header notice, header action, footer notice, footer action and the cancel item of an owner's story. */
    static String ownerView(Story story) throws Exception {
        Activity from = from();
        IntentUtils.goOrder(from, story);
        // The story goes to `goOrder` and the resulting intent is launched. The method then waits
        // for two orders to load before reading the views.
        final Activity a = launch(shadowOf(from).getNextStartedActivity());
        final ListView list = ((PullToRefreshListView) a.findViewById(R.id.order_list)).getRefreshableView();
        Backend.await(() -> items(list) == 2);
        View action = a.findViewById(R.id.header_action), notice = a.findViewById(R.id.notice_1), button = a.findViewById(R.id.action_btn_1);
        // Absent or hidden views contribute an empty field, so the joined string shows which parts
        // are on screen.
        return text(a.getWindow().getDecorView(), R.id.header_notice) + "|" + (action.isShown() ? text(action, R.id.header_action) : "")
                + "|" + (notice != null && notice.isShown() ? text(notice, R.id.notice_1) : "") + "|" + (button != null ? text(button, R.id.action_btn_1) : "")
                + "|" + shadowOf(a).getOptionsMenu().findItem(R.id.menu_story_cancel).isVisible();
    }

    @Test
    public void ownerHeaderFooterAndCancelItemPerStoryStatus() throws Exception {
        Backend.server();
        JsonObject session = Backend.signIn("13600000901", "status owner");
        String owner = session.get("authorization").getAsString();
        String buyer = Backend.signIn("13600000902", "status buyer").get("authorization").getAsString();
        // After one buyer order, each story goes through its own list of status posts: none, open,
        // open then deliver, open through finish, or close.
        String[][] steps = {{}, {"open"}, {"open", "deliver"}, {"open", "deliver", "finish"}, {"close"}};
        int[] ids = new int[steps.length];
        for (int i = 0; i < steps.length; i++) {
            ids[i] = Backend.story(owner, "status " + i).get("id").getAsInt();
            // The buyer's order id is sent with every status change of that story.
            String order = order(buyer, ids[i], "").get("id").getAsString();
            for (String step : steps[i]) {
                Backend.call("POST", "/api/stories/" + ids[i] + "/status/" + step, owner, "order_ids", order);
            }
        }
        Backend.login("13600000901", "status owner");
        Activity a = from();
        // `story_order_info` with 2 and 22.2 matches two single-item orders at 11.1 each.
        String opened = a.getString(R.string.story_order_header_notice, 2, 5);
        String[] expected = {
                opened + "|" + a.getString(R.string.share_story) + "|" + a.getString(R.string.story_order_info, 2, 22.2f)
                        + "|" + a.getString(R.string.label_confirm_open) + "|true",
                a.getString(R.string.story_order_header_notice_waiting, 2, 25.8f) + "|" + a.getString(R.string.action_buy)
                        + "||" + a.getString(R.string.notice_to_fetch) + "|true",
                a.getString(R.string.story_order_header_notice_delivering, 1, 2) + "||||false",
                opened + "|||" + a.getString(R.string.restart_story) + "|false",
                opened + "|||" + a.getString(R.string.restart_story) + "|false"};
        for (int i = 0; i < steps.length; i++) {
            // Each story is read back from the owner's story list, so its status is the server's
            // record after the steps above.
            assertEquals(expected[i], ownerView(storyOf(session, ids[i])));
        }
    }

    @Test
    public void orderFooterPerOrderStatus() throws Exception {
        Backend.server();
        String owner = Backend.signIn("13600001001", "footer owner").get("authorization").getAsString();
        Backend.login("13600001002", "footer buyer");
        // The buyer token comes from the app's session after login, so the order belongs to the
        // user viewing it.
        String buyer = OkVolley.getInstance().getAccessToken();
        JsonObject json = order(buyer, Backend.story(owner, "footer story").get("id").getAsInt(), "");
        Activity a = from();
        String edit = a.getString(R.string.label_modify_order) + "|" + a.getString(R.string.label_delete_order);
        String fork = a.getString(R.string.fork_story) + "|";
        // Each status is set on a fresh `Order` parsed from the same JSON. `OPENING` expects
        // modify and delete, while `REFUSED`, `CLOSED` and `CANCELED` expect `fork_story` alone.
        // Every other status expects no footer buttons.
        for (OrderStatus status : OrderStatus.values()) {
            Order order = GsonHelper.getDefault().fromJson(json, Order.class);
            order.status = status;
            IntentUtils.goOrder(a, order);
            Activity screen = launch(shadowOf(a).getNextStartedActivity());
            View one = screen.findViewById(R.id.action_btn_1), two = screen.findViewById(R.id.action_btn_2);
            String footer = (one != null ? text(one, R.id.action_btn_1) : "") + "|" + (two != null ? text(two, R.id.action_btn_2) : "");
            assertEquals(status.toString(), status == OrderStatus.OPENING ? edit
                    : EnumSet.of(OrderStatus.REFUSED, OrderStatus.CLOSED, OrderStatus.CANCELED).contains(status) ? fork : "|", footer);
        }
    }

    /** The intent as another process receives it: written to a Parcel and read back. */
    static Intent sent(Activity a) {
        Parcel parcel = Parcel.obtain();
        shadowOf(a).getNextStartedActivity().writeToParcel(parcel, 0);
        // Rewinding to 0 is needed before reading; otherwise reading would start after the written
        // data.
        parcel.setDataPosition(0);
        Intent intent = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return intent;
    }

    @Test
    public void parcelRoundTripWithNullCreatorOrReply() throws Exception {
        Backend.server();
        String token = Backend.signIn("13600001101", "parcel owner").get("authorization").getAsString();
        JsonObject json = Backend.story(token, "parcel story");
        int id = json.get("id").getAsInt();
        Comment comment = GsonHelper.getDefault().fromJson(Backend.call("POST", "/api/stories/" + id + "/comments",
                token, "text", "plain"), Comment.class);
        Story story = parse(json);
        // A null creator must come back as null after the round trip.
        story.creator = null;
        Activity a = from();
        IntentUtils.goStory(a, story, comment);
        Intent intent = sent(a);
        Story back = Parcels.unwrap(intent.getParcelableExtra("extra_story"));
        // `assertNotSame` shows that the story was rebuilt from the parcel bytes, not passed along
        // by reference.
        assertNotSame(story, back);
        assertNull(back.creator);
        assertEquals("parcel story", back.title);
        assertEquals(1, back.images.size());
        Comment plain = Parcels.unwrap(intent.getParcelableExtra("extra_comment"));
        assertNull(plain.reply);
        assertEquals("parcel owner", plain.creator.name);
        // With a null comment, `composeReply` still yields an `extra_comment` that unwraps to
        // null.
        IntentUtils.composeReply(a, id, null);
        assertNull(Parcels.unwrap(sent(a).getParcelableExtra("extra_comment")));
    }

    @Test
    public void storyAndOrderRefreshFromCache() throws Exception {
        Backend.server();
        String owner = Backend.signIn("13600001201", "cache owner").get("authorization").getAsString();
        JsonObject json = Backend.story(owner, "cache story");
        Story stale = parse(json);
        // `refresh` of null is null. Before any list load, `refresh` hands back the argument
        // itself, for both stories and orders.
        assertNull(Story.refresh(null));
        assertSame(stale, Story.refresh(stale));
        String buyer = Backend.signIn("13600001202", "cache buyer").get("authorization").getAsString();
        Order old = GsonHelper.getDefault().fromJson(order(buyer, stale.id, "one"), Order.class);
        assertSame(old, Order.refresh(old));
        // The order changes only on the server until the story's orders are loaded through
        // `RequestUtils.getOrders` on the app's request queue.
        Backend.call("PUT", "/api/orders/" + old.id, buyer, "quantity", "3", "description", "three");
        final boolean[] loaded = {false};
        OkVolley.getInstance().getRequestQueue().add(RequestUtils.getOrders(stale.id, 0, r -> loaded[0] = true, null));
        Backend.await(() -> loaded[0]);
        // After that load, `refresh` returns updated data: two joined orders, a current count of 4
        // with the buyer's quantity now 3, and the new postscript.
        assertEquals(2, Story.refresh(stale).joinedCount);
        assertEquals(4, Story.refresh(stale).currentCount);
        assertEquals("three", Order.refresh(old).postScript);
    }
}
