/*
 * Follows phone sign-in from four entry points: the home login button, a code screen recreated
 * mid-flow, a shop link copied while signed out, and a story's comment button with the code
 * arriving by text message. Each flow asks for a code through askCode and enters the code the
 * server issued. It then checks where the user lands, or, in the recreated case, that nothing is
 * started after the screen closes. pdu builds the raw message bytes the SMS broadcast carries.
 */
package com.talderex.pindan;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.talderex.pindan.app.CreationMethodSelectActivity;
import com.talderex.pindan.app.MainActivity;
import com.talderex.pindan.app.PhoneNumberActivity;
import com.talderex.pindan.app.ProfileSettingActivity;
import com.talderex.pindan.app.StoryActivity;
import com.talderex.pindan.fragment.AuthorizeCodeFragment;
import com.talderex.pindan.model.Story;
import com.talderex.volley.toolbox.OkVolley;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import static com.talderex.pindan.CreateStoryTest.text;
import static com.talderex.pindan.StoryJobsTest.launch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignInJobTest {

    /** Opens the phone screen the intent names and asks for a code for phone. */
    static Activity askCode(Intent intent, String phone) {
        final Activity screen = Robolectric.buildActivity(PhoneNumberActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.phone)).setText(phone);
        screen.findViewById(R.id.get_code_btn).performClick();
        // The code step is reached when AuthorizeCodeFragment fills the container in place of the
        // phone step.
        Backend.await(() -> screen.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof AuthorizeCodeFragment);
        return screen;
    }

    @Test
    public void newUserSignsInByPhoneAndIsSentToProfileSetting() throws Exception {
        Backend.server();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.login).performClick();
        final Activity screen = askCode(Backend.next(home, PhoneNumberActivity.class), "13700000201");
        ((EditText) screen.findViewById(R.id.authorize_code)).setText(Backend.server().lastCode("13700000201"));
        screen.findViewById(R.id.login_btn).performClick();
        // A new user's sign-in finishes the phone screen and goes to ProfileSettingActivity; /~me
        // with the stored token confirms that the session belongs to this number.
        Backend.await(screen::isFinishing);
        Backend.next(screen, ProfileSettingActivity.class);
        assertTrue(MainApp.getApp().isLogin());
        assertTrue(Backend.call("GET", "/api/users/~me", OkVolley.getInstance().getAccessToken()).contains("13700000201"));
    }

    /** Recreated on the code screen, it keeps the number; closed before sign-in ends, nothing follows. */
    @Test
    public void codeScreenRecreatedSignsInAndClosedMidWayIsLeftAlone() throws Exception {
        Backend.server();
        final ActivityController<PhoneNumberActivity> controller = Robolectric.buildActivity(PhoneNumberActivity.class).setup();
        ((EditText) controller.get().findViewById(R.id.phone)).setText("13700000205");
        controller.get().findViewById(R.id.get_code_btn).performClick();
        Backend.await(() -> controller.get().getFragmentManager().findFragmentById(R.id.fragment_container) instanceof AuthorizeCodeFragment);
        // recreate() rebuilds the activity as a configuration change does; the code fragment must
        // come back, and the code is then sent without retyping the phone.
        final Activity screen = controller.recreate().get();
        assertTrue(screen.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof AuthorizeCodeFragment);
        ((EditText) screen.findViewById(R.id.authorize_code)).setText(Backend.server().lastCode("13700000205"));
        screen.findViewById(R.id.login_btn).performClick();
        Backend.await(() -> MainApp.getApp().isLogin());
        assertTrue(Backend.call("GET", "/api/users/~me", OkVolley.getInstance().getAccessToken()).contains("13700000205"));
        // Sleeps in 10 ms steps, at most 1000 times, until the main looper has work queued, so the
        // sign-in's follow-up is pending when the screen is torn down.
        for (int i = 0; i < 1000 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            Thread.sleep(10);
        }
        // Destroying first and only then idling runs that follow-up against a dead screen, which
        // must start nothing.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void linkCopiedSignedOutOpensStoryCreationAfterSignInOnce() throws Exception {
        Backend.server();
        ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText(null, "https://shop.example/item/1370004"));
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A shop link on the clipboard while signed out gives the anonymous toast as home starts,
        // and the link is kept for after sign-in.
        assertEquals(home.getString(R.string.found_story_from_url_by_anonym), ShadowToast.getTextOfLatestToast());
        home.findViewById(R.id.login).performClick();
        final Activity screen = askCode(Backend.next(home, PhoneNumberActivity.class), "13700000204");
        ((EditText) screen.findViewById(R.id.authorize_code)).setText(Backend.server().lastCode("13700000204"));
        screen.findViewById(R.id.login_btn).performClick();
        Backend.await(screen::isFinishing);
        // A new user passes through ProfileSettingActivity; after a name is submitted, home starts
        // and at once opens creation with the saved link.
        final Activity profile = launch(Backend.next(screen, ProfileSettingActivity.class));
        ((EditText) profile.findViewById(R.id.username)).setText("link keeper");
        profile.findViewById(R.id.submit_btn).performClick();
        Backend.await(profile::isFinishing);
        Activity signedIn = launch(Backend.next(profile, MainActivity.class));
        final Activity method = launch(Backend.next(signedIn, CreationMethodSelectActivity.class));
        assertEquals("https://shop.example/item/1370004", text(method, R.id.link));
        method.findViewById(R.id.submit_btn).performClick();
        Backend.await(() -> method.findViewById(R.id.story_title) != null);
        assertEquals("shop 1370004", text(method, R.id.story_title));
        // A later creation screen has an empty link, so the copied link is used only once.
        assertEquals("", text(Robolectric.setupActivity(CreationMethodSelectActivity.class), R.id.link));
    }

    @Test
    public void signInFromStoryByTextMessageOpensThatStoryOnHome() throws Exception {
        Backend.server();
        int storyId = Backend.story(Backend.signIn("13700000202", "story owner").get("authorization").getAsString(),
                "story to join").get("id").getAsInt();
        Backend.signIn("13700000203", "returning buyer");
        final MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        Backend.await(() -> Backend.text(home.getWindow().getDecorView()).contains("story to join"));
        Backend.clickRow(((PullToRefreshListView) home.findViewById(R.id.story_list)).getRefreshableView(), "story to join");
        Activity story = Robolectric.buildActivity(StoryActivity.class, Backend.next(home, StoryActivity.class)).setup().get();
        // The app is not signed in here, so the comment button sends the user to the phone screen.
        story.findViewById(R.id.post_comment_btn).performClick();
        final Activity screen = askCode(Backend.next(story, PhoneNumberActivity.class), "13700000203");

        Application app = RuntimeEnvironment.getApplication();
        // Receivers of SMS_RECEIVED require the sender to hold BROADCAST_SMS, so the application
        // is granted it first.
        shadowOf(app).grantPermissions("android.permission.BROADCAST_SMS");
        // The ordered broadcast carries one PDU in the pdus extra, with the issued code inside the
        // message body.
        app.sendOrderedBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus",
                new Object[]{pdu("10690000", "验证码：" + Backend.server().lastCode("13700000203") + "，豆瓣")}), null);
        Backend.await(screen::isFinishing);
        // Signed in from a story, the user is sent to home with that story, and home opens
        // StoryActivity for it.
        MainActivity signedIn = Robolectric.buildActivity(MainActivity.class, Backend.next(screen, MainActivity.class)).setup().get();
        Story opened = Parcels.unwrap(Backend.next(signedIn, StoryActivity.class).getParcelableExtra("extra_story"));
        assertEquals(storyId, opened.id);
    }

    /** An incoming text message (GSM SMS-DELIVER, UCS-2) as the radio hands it over. */
    private static byte[] pdu(String from, String body) {
        // Written in this order: a zero byte, a first octet, the sender's digit count, an
        // address-type byte, the packed digits, two single bytes, a fixed seven-byte field, then
        // the text's byte length and the text.
        ByteArrayOutputStream p = new ByteArrayOutputStream();
        p.write(0);
        p.write(4);
        p.write(from.length());
        p.write(0x81);
        // Two digits per byte, the first in the low nibble: "10690000" gives 0x01, 0x96, 0x00,
        // 0x00. An odd count pads the last high nibble with 0xF, so "123" gives 0x21, 0xF3. Only
        // decimal digits pack correctly.
        for (int i = 0; i < from.length(); i += 2) {
            p.write((i + 1 < from.length() ? from.charAt(i + 1) - '0' : 0xF) << 4 | from.charAt(i) - '0');
        }
        p.write(0);
        p.write(8);
        p.writeBytes(new byte[]{0x42, 0x10, 0x10, 0, 0, 0, 0});
        byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
        // write keeps only the low 8 bits, so the UTF-16BE text, at two bytes per character here,
        // must stay under 256 bytes.
        p.write(text.length);
        p.writeBytes(text);
        return p.toByteArray();
    }
}
