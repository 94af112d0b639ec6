/*
 * Drives story creation through the app's own screens, against the test server that Backend
 * starts. Each test signs a user in with Backend.login so that MainApp holds a session. It then
 * opens the creation form in one of five ways: the menu, a shared-text intent, a clipboard offer,
 * forking a story or gallery photos. Backend.await turns the main looper until the server's
 * replies reach the UI. Each test uses its own phone number, so its user and stories stay apart on
 * a server that lives for the whole sandbox.
 */
package com.talderex.pindan;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talderex.pindan.app.CreationMethodSelectActivity;
import com.talderex.pindan.app.MainActivity;
import com.talderex.pindan.app.OrderActivity;
import com.talderex.pindan.app.StoryActivity;
import com.talderex.pindan.fragment.CreateStoryFromUrlFragment;
import com.talderex.pindan.fragment.StoryOrdersFragment;
import com.talderex.pindan.image.ImageChooser;
import com.talderex.pindan.image.ImageChooserActivity;
import com.talderex.pindan.model.Story;
import com.talderex.pindan.utils.GsonHelper;
import com.talderex.pindan.utils.IntentUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;



import static com.talderex.pindan.StoryJobsTest.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Creating a story from a link, shared text, the clipboard, a fork and photos. */
@RunWith(RobolectricTestRunner.class)
public class CreateStoryTest {

    /**
     * Runs the whole path: menu item, creation screen, a refused input, a draft built from a link,
     * submit, then the owner's order screen and the server's lists.
     */
    @Test
    public void fromLink() throws Exception {
        String token = login("13500000001");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.menu_item_create_story);
        // Backend.next checks which activity was started and returns its intent, which is kept so
        // the same form can be opened twice.
        Intent start = Backend.next(home, CreationMethodSelectActivity.class);
        final Activity method = launch(start);

        // Text with no link gets an alert with the unsupported-platform message instead of a
        // draft.
        submitLink(method, "no link here");
        Backend.await(() -> alert().equals(method.getString(R.string.commodity_platform_not_supported)));

        // A link buried in other words is still found; the pickup field belongs only to the draft
        // form, so its appearance marks the draft reply arriving.
        submitLink(method, "Look: https://shop.example/item/1350001 cheap!");
        Backend.await(() -> method.findViewById(R.id.story_pickup_location) != null);
        // The expected title is the platform name followed by the item number from the link, and
        // the pager holds the draft's single picture.
        assertEquals("shop 1350001", text(method, R.id.story_title));
        assertEquals(1, ((ViewPager) method.findViewById(R.id.story_images)).getAdapter().getCount());
        ((EditText) method.findViewById(R.id.story_pickup_location)).setText("north gate");
        method.findViewById(R.id.submit_btn).performClick();
        // The form finishes only once the server accepts the story, so isFinishing is the point at
        // which the story exists.
        Backend.await(method::isFinishing);

        Intent orders = Backend.next(method, OrderActivity.class);
        // The extra flags the order screen as following a newly created story; its owner fragment
        // then shows the popup awaited below.
        assertTrue(orders.getBooleanExtra("extra_create_story_flag", false));
        final StoryOrdersFragment owner = (StoryOrdersFragment) launch(orders).getFragmentManager()
                .findFragmentById(R.id.fragment_container);
        Backend.await(owner::isPopShowing);
        // The new story must appear in all three server lists (updates, explore and the current
        // user's stories), each fetched with the same token.
        for (String list : new String[]{"/api/update", "/api/explore",
                "/api/users/" + MainApp.getApp().getCurrentUserId() + "/stories"}) {
            assertTrue(list, Backend.call("GET", list, token).contains("shop 1350001"));
        }
        // The next form offers the pickup place used last.
        final Activity again = launch(start);
        // The earlier form has finished, so the remembered place cannot come from that screen's
        // views.
        submitLink(again, "https://shop.example/item/1350001");
        Backend.await(() -> again.findViewById(R.id.story_pickup_location) != null);
        assertEquals("north gate", text(again, R.id.story_pickup_location));
    }

    /**
     * The receiving activity is resolved from the SEND intent rather than named, so the manifest's
     * text/plain intent filter is tested too.
     */
    @Test
    public void fromSharedText() throws Exception {
        login("13500000002");
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "Great deal https://shop.example/item/1350002");
        ActivityInfo target = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(send, 0).activityInfo;
        // setClassName makes the implicit intent explicit for buildActivity while keeping its
        // action, type and text.
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(Class.forName(target.name)
                .asSubclass(Activity.class), send.setClassName(target.packageName, target.name)).setup();
        final Activity method = screen.get();
        // The whole shared text lands in the link box, not just the URL.
        assertEquals("Great deal https://shop.example/item/1350002", text(method, R.id.link));
        method.findViewById(R.id.submit_btn).performClick();
        Backend.await(() -> method.findViewById(R.id.story_title) != null);
        assertEquals("shop 1350002", text(method, R.id.story_title));
        // Recreated (as on rotation), the link form comes back alone, with its draft.
        Activity recreated = screen.recreate().get();
        // No await here: right after recreation the container must already hold the link fragment
        // showing the draft's title.
        assertTrue(recreated.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof CreateStoryFromUrlFragment);
        assertEquals("shop 1350002", text(recreated, R.id.story_title));
    }

    @Test
    public void fromClipboard() throws Exception {
        // The clip is set before home is built, so the screen sees the link on its first start.
        login("13500000003");
        ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText(null, "copied https://shop.example/item/1350003 here"));
        // Recreated (as on rotation), the offer still carries its link.
        final MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
        // The tag is matched exactly; for a signed-in user the offer is this dialog, whereas
        // JobRulesTest shows a signed-out home using a toast.
        DialogFragment offer = (DialogFragment) home.getFragmentManager().findFragmentByTag("create from paste b");
        offer.getDialog().findViewById(R.id.btn_confirm).performClick();
        // Confirming fetches a draft first, and the form starts only after the reply; peek waits
        // without consuming the intent that Backend.next then takes.
        Backend.await(() -> shadowOf(home).peekNextStartedActivity() != null);
        Activity form = launch(Backend.next(home, CreationMethodSelectActivity.class));
        // The form opened from the offer already holds the draft, so it is read without waiting.
        assertEquals("shop 1350003", text(form, R.id.story_title));
    }

    /** Also the form's rules: an empty pickup place is refused, and the sent fields come from the form. */
    @Test
    public void byForking() throws Exception {
        // The source story belongs to the first user; the second login replaces MainApp's session,
        // so the fork is made by, and listed under, the forker.
        JsonObject source = Backend.story(login("13500000004"), "forked tea");
        String forker = login("13500000005");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // goStory only starts StoryActivity; Robolectric does not run started activities, so
        // launch builds it from the intent.
        IntentUtils.goStory(home, GsonHelper.getDefault().fromJson(source, Story.class));
        final Activity story = launch(Backend.next(home, StoryActivity.class));
        shadowOf(story).clickMenuItem(R.id.menu_fork);
        Backend.await(() -> shadowOf(story).peekNextStartedActivity() != null);
        final Activity form = launch(Backend.next(story, CreationMethodSelectActivity.class));
        // The fork copies title, current price and target quantity from the source: 9.9 and 5, as
        // Backend.story posts them.
        assertEquals("forked tea", text(form, R.id.story_title));
        assertEquals("9.9", text(form, R.id.story_price));
        assertEquals("5", text(form, R.id.story_target_count));

        // The pickup place is not copied, so the first submit is refused; the alert is read
        // without waiting because the check happens before any request.
        form.findViewById(R.id.submit_btn).performClick();
        assertEquals(form.getString(R.string.no_pickup_location), alert());
        ((EditText) form.findViewById(R.id.story_pickup_location)).setText("west gate");
        ((EditText) form.findViewById(R.id.story_price)).setText("");
        // An empty price fails the number check, giving the shared price-or-freight message.
        form.findViewById(R.id.submit_btn).performClick();
        assertEquals(form.getString(R.string.invalid_price_or_freight), alert());
        ((EditText) form.findViewById(R.id.story_price)).setText("8.5");
        ((EditText) form.findViewById(R.id.story_freight)).setText(".");
        // A lone dot is not a number, so freight fails the same check.
        form.findViewById(R.id.submit_btn).performClick();
        assertEquals(form.getString(R.string.invalid_price_or_freight), alert());
        // getCurrentUserId is now the forker's; an empty list proves that none of the refused
        // submits reached the server.
        String mine = "/api/users/" + MainApp.getApp().getCurrentUserId() + "/stories";
        assertTrue(Backend.call("GET", mine, forker).contains("\"stories\":[]"));

        ((EditText) form.findViewById(R.id.story_pickup_location)).setText("west gate");
        ((EditText) form.findViewById(R.id.story_price)).setText("8.5");
        ((EditText) form.findViewById(R.id.story_freight)).setText("3");
        ((ViewGroup) form.findViewById(R.id.my_count_counting)).getChildAt(1).performClick();
        ((ViewGroup) form.findViewById(R.id.target_count_counting)).getChildAt(1).performClick();
        // The second child of each counter was pressed once above, so the source's self 1 and
        // target 5 should arrive as current quantity 2 and target 6.
        form.findViewById(R.id.submit_btn).performClick();
        Backend.await(form::isFinishing);
        JsonObject sent = JsonParser.parseString(Backend.call("GET", mine, forker)).getAsJsonObject()
                .getAsJsonArray("stories").get(0).getAsJsonObject();
        // The images are reused from the source and not uploaded again, so the arrays match
        // exactly; original price 12.5 also comes from the source, since no field here sets it.
        assertEquals(source.getAsJsonArray("images"), sent.getAsJsonArray("images"));
        assertEquals(6, sent.get("target_quantity").getAsInt());
        assertEquals(2, sent.get("current_quantity").getAsInt());
        assertEquals(8.5, sent.get("current_price").getAsDouble(), 0);
        assertEquals(12.5, sent.get("original_price").getAsDouble(), 0);
        assertEquals(3.0, sent.get("freight_cost").getAsDouble(), 0);
        assertEquals("west gate", sent.get("pickup_location").getAsString());
    }

    /** Also the chooser's limit of one photo. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void fromPhotos() throws Exception {
        login("13500000006");
        // Two gallery pictures let the test try to pick one more than the chooser allows.
        Backend.gallery(2);
        Activity method = Robolectric.buildActivity(CreationMethodSelectActivity.class).setup().get();
        method.findViewById(R.id.photo_btn).performClick();
        Intent choose = Backend.next(method, ImageChooserActivity.class);
        Activity chooser = launch(choose);
        // Idling lets the chooser fill its grid from the gallery rows before any cell is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = (GridView) ((ViewGroup) chooser.findViewById(R.id.container)).getChildAt(0);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        // The second pick is refused with the enough-selected toast formatted with the limit 1,
        // and the selection count stays at one.
        grid.performItemClick(grid.getChildAt(1), 1, 0);
        assertEquals(chooser.getString(R.string.image_chooser_enough, 1), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ImageChooser.getInstance().getSelectionsSize());
        shadowOf(chooser).clickMenuItem(R.id.menu_next);
        // The chooser's result is handed to the form by hand, since Robolectric does not pass
        // results between the two activities.
        shadowOf(method).receiveResult(choose, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        final View photo = ((GridView) method.findViewById(R.id.story_images)).getChildAt(0);
        // The first photo cell is kept; the await holds until its success view turns visible, or
        // fails after Backend.await's time limit.
        Backend.await(() -> photo.findViewById(R.id.success).getVisibility() == View.VISIBLE);
    }

    /**
     * Starts the server first so pindan.server points at it, then signs in with a name built from
     * the phone and returns the token.
     */
    static String login(String phone) throws Exception {
        Backend.server();
        return Backend.login(phone, "user " + phone).get("authorization").getAsString();
    }

    /**
     * Fills the link box and presses submit; any reply is left for the caller to await.
     */
    static void submitLink(Activity method, String text) {
        ((EditText) method.findViewById(R.id.link)).setText(text);
        method.findViewById(R.id.submit_btn).performClick();
    }

    /**
     * Reads the newest alert without resetting it, so a caller that expects a new one must wait
     * for the message to change.
     */
    static String alert() {
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    /**
     * Throws ClassCastException if the view with that id is not a TextView, and
     * NullPointerException if no view has that id.
     */
    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
