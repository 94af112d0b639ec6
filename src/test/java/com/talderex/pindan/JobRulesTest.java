/*
 * Checks the rules under several screens. A server error code becomes its alert and changes
 * nothing else. The saved session survives a simulated process restart, and the Authorization
 * header follows sign-in state. The timeline replaces its first page and appends later ones in id
 * order. A copied link is offered once per URL, by toast when signed out and by dialog when signed
 * in. Each test seeds the test server through Backend and drives screens with Robolectric.
 */
package com.talderex.pindan;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talderex.pindan.app.MainActivity;
import com.talderex.pindan.app.PhoneNumberActivity;
import com.talderex.pindan.fragment.PhoneNumberFragment;
import com.talderex.pindan.model.Update;
import com.talderex.pindan.network.RequestUtils;
import com.talderex.volley.toolbox.OkVolley;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules that home, sign-in and settings rest on. */
@RunWith(RobolectricTestRunner.class)
public class JobRulesTest {

    /**
     * Waits for any dialog, reads its message, then resets the shadow so a later call cannot
     * return this same dialog again.
     */
    private static String alert() {
        Backend.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        ShadowAlertDialog.reset();
        return message;
    }

    @Test
    public void serverErrorCodesBecomeTheirAlertAndNothingElseHappens() throws Exception {
        Backend.server();
        Activity screen = Robolectric.buildActivity(PhoneNumberActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.phone)).setText("1370000060");
        // The number is one digit shorter than the other phones used here, so it is refused
        // locally and the number fragment stays in place.
        screen.findViewById(R.id.get_code_btn).performClick();
        assertEquals(screen.getString(R.string.phone_format_error), alert());
        assertTrue(screen.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof PhoneNumberFragment);

        // askCode from SignInJobTest opens sign-in with a code already requested for this phone.
        screen = SignInJobTest.askCode(new Intent(), "13700000601");
        ((EditText) screen.findViewById(R.id.authorize_code)).setText(
                "000000".equals(Backend.server().lastCode("13700000601")) ? "111111" : "000000");
        // The code entered always differs from the server's last one: 111111 if the server issued
        // 000000, otherwise 000000.
        screen.findViewById(R.id.login_btn).performClick();
        assertEquals(screen.getString(R.string.verification_code_error), alert());
        // A rejected code leaves the user signed out and the sign-in screen open.
        assertFalse(MainApp.getApp().isLogin());
        assertFalse(screen.isFinishing());
    }

    /** A new process: the token held in memory is gone, a new MainApp starts from its preferences. */
    private static MainApp restart() {
        // OkVolley's singleton outlives this, so only its in-memory token is cleared to mimic a
        // lost process.
        OkVolley.getInstance().setAccessToken(null);
        MainApp app = new MainApp();
        // attachBaseContext is protected, so reflection hands the new MainApp the running app's
        // base context, whose preferences hold the saved session.
        ReflectionHelpers.callInstanceMethod(ContextWrapper.class, app, "attachBaseContext",
                ReflectionHelpers.ClassParameter.from(Context.class, MainApp.getApp().getBaseContext()));
        app.onCreate();
        return app;
    }

    private static boolean sendsToken() throws Exception {
        // The request is only built and its headers inspected, so null listeners are enough.
        return RequestUtils.getMyInfo(null, null).getHeaders().containsKey("Authorization");
    }

    @Test
    public void sessionOutlivesRestartTokenGoesOnlyWhenSignedInLogoutEndsBoth() throws Exception {
        Backend.server();
        long userId = Backend.login("13700000602", "kept user").get("user_id").getAsLong();
        MainApp app = restart();
        assertTrue(app.isLogin());
        assertEquals(userId, app.getCurrentUserId());
        // The restored session brings the Authorization header back onto new requests.
        assertTrue(sendsToken());
        app.logout();
        // logout drops the header at once, and the next restart finds no saved session.
        assertFalse(sendsToken());
        app = restart();
        assertFalse(app.isLogin());
        assertFalse(sendsToken());
    }

    private static ListAdapter stories(PullToRefreshListView list) {
        // The list view wraps the app's adapter to add headers; unwrapping gives positions counted
        // from the first story, each item an Update.
        return ((HeaderViewListAdapter) list.getRefreshableView().getAdapter()).getWrappedAdapter();
    }

    private static int id(ListAdapter stories, int position) {
        return ((Update) stories.getItem(position)).story.id;
    }

    @Test
    public void timelineReplacesOnFirstPageAppendsNextPagesAndStopsPullUpAtTheEnd() throws Exception {
        Backend.server();
        String token = Backend.login("13700000603", "pager").get("authorization").getAsString();
        // With at least 21 stories the first page of 20 cannot hold them all, so pull-up starts
        // out enabled.
        for (int i = 0; i < 21; i++) {
            Backend.story(token, "paged " + i);
        }
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        final PullToRefreshListView list = (PullToRefreshListView) home.findViewById(R.id.story_list);
        Backend.await(() -> stories(list).getCount() > 0);
        final int newest = id(stories(list), 0);
        assertEquals(20, stories(list).getCount());
        // The listener is read from the pull library's private field so pulls can be fired without
        // gestures.
        PullToRefreshBase.OnRefreshListener2<ListView> refresh = ReflectionHelpers.getField(list, "mOnRefreshListener2");
        while (list.getMode() == PullToRefreshBase.Mode.BOTH) {
            final int shown = stories(list).getCount();
            refresh.onPullUpToRefresh(list);
            // Each pull-up must grow the list, showing that later pages are appended rather than
            // replacing it.
            Backend.await(() -> stories(list).getCount() > shown);
        }
        // With every page loaded the count equals the newest id, and ids fall by one per row; for
        // example, newest 21 means rows 21 down to 1, none skipped or doubled.
        assertEquals(newest, stories(list).getCount());
        for (int i = 0; i < newest; i++) {
            assertEquals(newest - i, id(stories(list), i));
        }
        refresh.onPullDownToRefresh(list);
        // A pull-down reloads only the first page, replacing the list so it shrinks back to 20
        // rows headed by the newest story.
        Backend.await(() -> stories(list).getCount() == 20);
        assertEquals(newest, id(stories(list), 0));
    }

    private static DialogFragment offer(ActivityController<MainActivity> home) {
        // Idling first lets pending main-looper work that may show the offer run before the dialog
        // is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return (DialogFragment) home.get().getFragmentManager().findFragmentByTag("create from paste b");
    }

    private static void copy(String text) {
        ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("copied", text));
    }

    @Test
    public void copiedLinkIsOfferedOncePerUrlByToastOrDialog() throws Exception {
        Backend.server();
        String toast = RuntimeEnvironment.getApplication().getString(R.string.found_story_from_url_by_anonym);
        // Copied before any sign-in, so the signed-out home announces the link with a toast.
        copy("look at https://shop.example/item/7 now");
        ActivityController<MainActivity> anonymous = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        anonymous.pause().resume();
        // Pausing and resuming with the same clip shows no second toast.
        assertEquals(0, ShadowToast.shownToastCount());

        Backend.login("13700000604", "copier");
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        // Once signed in, the link already offered as a toast is not offered again as a dialog.
        assertNull(offer(home));
        copy("https://shop.example/item/8");
        // A new URL is offered as a dialog on resume; once dismissed, the next resume offers
        // nothing for it.
        home.pause().resume();
        offer(home).dismiss();
        home.pause().resume();
        assertNull(offer(home));
    }
}
