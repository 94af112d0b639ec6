/*
 * Drives the push receiver end to end: each test seeds a backend, sends the push broadcast built
 * by push, payload or pushRaw, then reads the shadow NotificationManager and fires a
 * notification's content intent to see what it opens. A push is serialised twice. The payload
 * object, with message_type and one typed key, becomes text stored as message.payload, and that
 * envelope becomes text again in extra_message. The device test instead counts registrations
 * queued on the OkVolley request queue.
 */
package com.talderex.pindan;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.talderex.pindan.app.MainActivity;
import com.talderex.pindan.app.StoryActivity;
import com.talderex.pindan.model.Comment;
import com.talderex.pindan.model.Story;
import com.talderex.pindan.network.RequestUtils;
import com.talderex.pindan.utils.PreferenceUtils;
import com.talderex.volley.toolbox.OkVolley;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.parceler.Parcels;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push messages and the device id, as the artery broadcasts them. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    /**
     * Looked up on every call, so await lambdas see notifications posted after the lambda was
     * built.
     */
    static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** Broadcasts a push whose payload is the given JSON text, as the push service sends it. */
    static void push(String payload) {
        // payload goes in as a string, not an object, so the receiver parses JSON twice; that lets
        // "{broken" pass the outer parse and fail only the inner one.
        JsonObject message = new JsonObject();
        message.addProperty("payload", payload);
        JsonObject push = new JsonObject();
        push.add("message", message);
        pushRaw(push.toString());
    }

    static void pushRaw(String extra) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.talderex.artery.action.MESSAGE_RECEIVE")
                .putExtra("extra_message", extra));
    }

    /**
     * value is re-parsed from its toString, so a JsonObject or JSON text both work:
     * payload("announce", "announce", "{\"text\":\"hi\"}") gives
     * {"message_type":"announce","announce":{"text":"hi"}}.
     */
    static String payload(String type, String key, Object value) {
        JsonObject payload = new JsonObject();
        payload.addProperty("message_type", type);
        payload.add(key, JsonParser.parseString(value.toString()));
        return payload.toString();
    }

    /** What a tap on the notification opens. */
    static Intent tap(Notification n) throws Exception {
        // Sending the PendingIntent records the started activity on the application shadow, which
        // the next line pops; a notification with no content intent fails here.
        n.contentIntent.send();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void commentPushPostsNotificationThatOpensTheComment() throws Exception {
        // A second account comments so that the owner is notified; the owner's first notification,
        // in the shape the API returns it, is then replayed as the push.
        Backend.server();
        JsonObject owner = Backend.login("13500000101", "push owner");
        int storyId = Backend.story(owner.get("authorization").getAsString(), "push story").get("id").getAsInt();
        String other = Backend.signIn("13500000102", "push commenter").get("authorization").getAsString();
        Backend.call("POST", "/api/stories/" + storyId + "/comments", other, "text", "is it blue?");
        String note = JsonParser.parseString(Backend.call("GET", "/api/notifications/", owner.get("authorization").getAsString()))
                .getAsJsonObject().getAsJsonArray("notifications").get(0).toString();

        push(payload("notification", "notification", JsonParser.parseString(note).toString()));
        Backend.await(() -> notifications().size() == 1);
        Notification shown = notifications().getAllNotifications().get(0);
        assertEquals("push commenter 评论了push story", shadowOf(shown).getContentText().toString());
        Intent opened = tap(shown);
        assertEquals(StoryActivity.class.getName(), opened.getComponent().getClassName());
        // The tap carries both the story and the comment as Parceler-wrapped extras.
        assertEquals(storyId, ((Story) Parcels.unwrap(opened.getParcelableExtra("extra_story"))).id);
        assertEquals("is it blue?", ((Comment) Parcels.unwrap(opened.getParcelableExtra("extra_comment"))).text);
    }

    @Test
    public void newStoryAndAnnouncePushesOpenTheirScreens() throws Exception {
        Backend.server();
        String token = Backend.login("13500000201", "announce reader").get("authorization").getAsString();
        JsonObject story = Backend.story(token, "pushed story");
        push(payload("new_story", "story", story));
        Backend.await(() -> notifications().size() == 1);
        // New-story notifications use tag "story" and the story id, so each story gets its own
        // slot.
        Notification n = notifications().getNotification("story", story.get("id").getAsInt());
        assertEquals("pushed story", shadowOf(n).getContentText().toString());
        assertEquals("pushed story", ((Story) Parcels.unwrap(tap(n).getParcelableExtra("extra_story"))).title);

        // With a url the announce opens an ACTION_VIEW intent on it; both announces here post
        // under tag "announce" and id 0.
        push(payload("announce", "announce", "{\"text\":\"sale today\",\"url\":\"https://shop.example/sale\"}"));
        Backend.await(() -> notifications().size() == 2);
        Intent link = tap(notifications().getNotification("announce", 0));
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://shop.example/sale", link.getDataString());

        // The url-less announce replaces the first one in the same slot, so the count stays 2 and
        // the wait has to check its text instead; its tap falls back to MainActivity.
        push(payload("announce", "announce", "{\"text\":\"welcome back\"}"));
        Backend.await(() -> "welcome back".equals(shadowOf(notifications().getNotification("announce", 0)).getContentText().toString()));
        assertEquals(2, notifications().size());
        assertEquals(MainActivity.class.getName(), tap(notifications().getNotification("announce", 0)).getComponent().getClassName());
    }

    @Test
    public void signedOutUnknownAndMalformedPushesShowNothing() throws Exception {
        Backend.server();
        String token = Backend.login("13500000301", "quiet reader").get("authorization").getAsString();
        JsonObject story = Backend.story(token, "quiet story");
        MainApp.getApp().logout();
        // Signed out, this push must post nothing; idling lets it be handled before signing back
        // in.
        push(payload("new_story", "story", story));
        shadowOf(Looper.getMainLooper()).idle();
        Backend.login("13500000301", "quiet reader");
        // On a device an exception escaping the push thread ends the app.
        final List<Throwable> crashes = new ArrayList<>();
        // Exceptions on the thread handling pushes are collected instead of ending the run; the
        // old handler is put back before any assertion.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        // A non-JSON extra, a malformed payload and an unknown message_type must all be dropped,
        // and the valid announce after them must still post.
        pushRaw("not json");
        push("{broken");
        push(payload("unknown_kind", "story", story));
        push(payload("announce", "announce", "{\"text\":\"after the bad ones\"}"));
        Backend.await(() -> notifications().size() > 0);
        // The await ends as soon as the announce posts; the extra 300 ms gives later handling time
        // to crash or post before counting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Thread.setDefaultUncaughtExceptionHandler(before);
        assertEquals("[]", crashes.toString());
        assertEquals(1, notifications().size());
        assertEquals("after the bad ones", shadowOf(notifications().getNotification("announce", 0)).getContentText().toString());
    }

    @Test
    public void deviceIdRegisteredOncePerNewId() throws Exception {
        Backend.server();
        Backend.login("13500000401", "device owner");
        final List<String> sent = new ArrayList<>();
        RequestQueue.RequestEventListener listener = (request, event) -> {
            // Only queued requests to /devices/ count, one per registration attempt whether or not
            // it succeeds; the lock covers the listener running on whichever thread queues the
            // request.
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED && request.getUrl().endsWith("/devices/")) {
                synchronized (sent) {
                    sent.add(new String(body(request), java.nio.charset.StandardCharsets.UTF_8));
                }
            }
        };
        OkVolley.getInstance().getRequestQueue().addRequestEventListener(listener);
        try {
            // Each id is broadcast twice, yet one registration per new id gives 2 sends, not 4;
            // waiting for getLastDeviceId to match keeps the ids in order.
            for (String id : new String[]{"device-a", "device-a", "device-b", "device-b"}) {
                RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.talderex.artery.action.NOTIFY_DEVICE_ID")
                        .putExtra("extra_device_id", id));
                Backend.await(() -> id.equals(PreferenceUtils.getLastDeviceId()));
            }
        } finally {
            OkVolley.getInstance().getRequestQueue().removeRequestEventListener(listener);
        }
        assertEquals(2, sent.size());
        assertTrue(sent.get(0), sent.get(0).contains("device_id=device-a") && sent.get(0).contains("version=1.0.0"));
        assertTrue(sent.get(1), sent.get(1).contains("device_id=device-b"));
        // Unregistering puts the id in the query string; the request is only built here, and only
        // its URL is checked.
        assertTrue(RequestUtils.unregisterDevice("device-b", null, null).getUrl().endsWith("/devices/?device_id=device-b"));
    }

    /**
     * getBody declares Volley's checked AuthFailureError, which the listener lambda cannot throw,
     * so it is rethrown as an AssertionError.
     */
    static byte[] body(Request<?> request) {
        try {
            return request.getBody();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
