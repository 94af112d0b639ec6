/*
 * Drives the home screen through Robolectric after `Backend` has been seeded, and waits on content
 * that loads asynchronously. One test checks that an anonymous launch shows a seeded story and
 * sends every account entry point to phone-number sign-in. The other checks that starting with no
 * active network shows a banner that stays until connectivity returns, after which the list
 * reloads. Each test calls `Backend.server()`, seeds a story under a signed-in owner's token,
 * builds `MainActivity` and then polls the decor view's text with `Backend.await`.
 */
package com.talderex.pindan;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.talderex.pindan.app.MainActivity;
import com.talderex.pindan.app.PhoneNumberActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

    @Test
    public void anonymousStartShowsExploreAndSendsToSignIn() throws Exception {
        Backend.server();
        // `signIn` is used here only to get a token for seeding. The username assertion below
        // shows that the app itself is still signed out.
        Backend.story(Backend.signIn("13700000101", "start owner").get("authorization").getAsString(), "start story");
        // Resolving the package's launcher intent checks that `MainActivity` is the declared entry
        // point, and that same intent is then used to start it.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.talderex.pindan");
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        final MainActivity home = (MainActivity) Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        final View root = home.getWindow().getDecorView();
        // Stories arrive asynchronously, so the rendered text is polled instead of being read
        // right after setup.
        Backend.await(() -> Backend.text(root).contains("start story"));
        // Exactly one log entry under this tag is expected after a single launch.
        assertEquals(1, ShadowLog.getLogsForTag("UmengUpdateAgent").size());
        String shown = Backend.text(root);
        for (String part : new String[]{"start owner", "￥9.9", "已拼 1 份", "east gate"}) {
            assertTrue(part + " in\n" + shown, shown.contains(part));
        }
        // The joined count is `Spanned` text, and its first `ForegroundColorSpan` must cover
        // exactly "1". That means only the number is coloured, not the words around it.
        Spanned count = (Spanned) ((TextView) home.findViewById(R.id.story_joined_count)).getText();
        ForegroundColorSpan[] mark = count.getSpans(0, count.length(), ForegroundColorSpan.class);
        assertEquals("1", count.subSequence(count.getSpanStart(mark[0]), count.getSpanEnd(mark[0])).toString());
        assertEquals("未登录", ((TextView) home.findViewById(R.id.user_info_layout).findViewById(R.id.username)).getText().toString());
        // `getNextStartedActivity` consumes the recorded intent, so each loop pass sees only what
        // its own click started: `PhoneNumberActivity` with `extra_anonym_login` set to true.
        for (int id : new int[]{R.id.login, R.id.register, R.id.user_info_layout, R.id.my_transactions}) {
            home.findViewById(id).performClick();
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(PhoneNumberActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(next.getBooleanExtra("extra_anonym_login", false));
        }
    }

    @Test
    public void offlineStartShowsNoConnectionAndRetriesOnceOnline() throws Exception {
        Backend.server();
        String owner = Backend.signIn("13700000102", "offline owner").get("authorization").getAsString();
        Backend.story(owner, "offline story");
        // The current network info is kept so it can be restored later. Setting it to null before
        // building the activity makes the app start with no active network.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        final View root = home.getWindow().getDecorView();
        // Even with no active network reported, the story seeded before launch is still expected
        // to appear.
        Backend.await(() -> Backend.text(root).contains("offline story"));
        // This story is added after the first load, so seeing it later proves that a fresh fetch
        // happened after reconnecting.
        Backend.story(owner, "story after reconnect");
        View offline = home.findViewById(R.id.network_unconnected);
        assertEquals(View.VISIBLE, offline.getVisibility());
        // A click while still offline must leave the banner visible. Only the click after the
        // saved network info is restored hides it.
        offline.performClick();
        assertEquals(View.VISIBLE, offline.getVisibility());
        shadowOf(cm).setActiveNetworkInfo(online);
        offline.performClick();
        assertEquals(View.GONE, offline.getVisibility());
        Backend.await(() -> Backend.text(root).contains("story after reconnect"));
    }
}
