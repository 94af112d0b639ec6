/*
 * Runs Robolectric tests of the location lookup against the shadowed LocationManager, and checks
 * what the app stores and what its network requests carry. The first test enables GPS and feeds a
 * simulated fix. It starts SettingActivity, waits for MainApp.lastKnownLocation, then records
 * every URL queued while MainActivity starts. The second test turns the providers off, then on
 * without a fix, and advances the main looper to see when a waiting caller is told the location is
 * invalid. The third test ends one LocationProvider request with destroy() before starting the
 * next, and checks that only the next one answers. Answers is the callback all three share for
 * counting answers.
 */
package com.talderex.pindan;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.android.volley.RequestQueue;
import com.talderex.pindan.app.MainActivity;
import com.talderex.pindan.app.SettingActivity;
import com.talderex.pindan.network.RequestUtils;
import com.talderex.pindan.provider.LocationProvider;
import com.talderex.volley.toolbox.OkVolley;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The location each screen asks for, and the requests that carry it. */
@RunWith(RobolectricTestRunner.class)
public class LocationJobTest {

    /**
     * Looks the LocationManager up again on each call and returns its shadow, through which tests
     * toggle providers, inject fixes and inspect registered listeners.
     */
    static ShadowLocationManager locations() {
        return shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
    }

    /** Counts the answers a location request gets. */
    static class Answers implements LocationProvider.LocationCallback {
        /**
         * Volatile so the test thread, polling in Backend.await, sees counts written by whichever
         * thread delivers the callback.
         */
        volatile int fixes, invalid;
        /**
         * Holds the thread that delivered the latest fix, so a test can join it and see whether
         * the request's thread has ended.
         */
        volatile Thread thread;

        public void onReceiveLocation(Location location) {
            thread = Thread.currentThread();
            fixes++;
        }

        public void onCurrentInvalid() {
            invalid++;
        }
    }

    @Test
    public void screenStartFindsTheLocationThatLaterRequestsCarry() throws Exception {
        Backend.server();
        locations().setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.25);
        fix.setLongitude(121.5);
        locations().simulateLocation(fix);
        Robolectric.buildActivity(SettingActivity.class).setup();
        // The test polls instead of asserting at once, because the fix is stored some time after
        // SettingActivity starts.
        Backend.await(() -> MainApp.getApp().lastKnownLocation != null);
        assertEquals(121.5, MainApp.getApp().lastKnownLocation.getLongitude(), 0);
        // The fix is also logged under the MobileStat tag in the exact form "location
        // <latitude>,<longitude>".
        assertTrue(ShadowLog.getLogsForTag("MobileStat").stream().anyMatch(log -> log.msg.equals("location 31.25,121.5")));

        final List<String> urls = new ArrayList<>();
        // Records the URL of each request as it is queued; the list is locked because queue events
        // need not arrive on the test thread.
        RequestQueue.RequestEventListener listener = (request, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) {
                synchronized (urls) {
                    urls.add(request.getUrl());
                }
            }
        };
        OkVolley.getInstance().getRequestQueue().addRequestEventListener(listener);
        try {
            Robolectric.buildActivity(MainActivity.class).setup();
            Backend.await(() -> !urls.isEmpty());
        } finally {
            // Removed in finally so that a failed wait does not leave this listener on the shared
            // OkVolley queue for later tests.
            OkVolley.getInstance().getRequestQueue().removeRequestEventListener(listener);
        }
        // Every queued URL must carry the stored fix as longitude first, then latitude; the URL
        // list itself is the failure message.
        assertTrue(urls.toString(), urls.stream().allMatch(url -> url.contains("longitude=121.5&latitude=31.25")));
    }

    @Test
    public void withoutAFixRequestsCarryNoLocation() throws Exception {
        locations().setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        locations().setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        Answers off = new Answers();
        MainApp.getApp().fetchLocation(off);
        // Asserted with no wait, so with both providers off the invalid answer arrives during
        // fetchLocation itself.
        assertEquals(1, off.invalid);
        assertNull(MainApp.getApp().lastKnownLocation);
        // "itude" matches both latitude and longitude, so the URL must carry neither parameter
        // when there is no fix.
        assertFalse(RequestUtils.storyTimeLineAnonym(null, null).getUrl().contains("itude"));

        // Providers on but no fix: after 20 s every waiting caller hears it is invalid.
        locations().setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        final Answers waiting = new Answers();
        MainApp.getApp().fetchLocation(waiting);
        // The request's timer is set on the main thread once it listens.
        Backend.await(() -> shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > SystemClock.uptimeMillis() + 10000);
        // 19 s pass, still short of the 20 s limit, so no answer yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19));
        assertEquals(0, waiting.invalid);
        // Two more seconds make 21 s, past the limit, so exactly one invalid answer arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(1, waiting.invalid);
        assertEquals(0, waiting.fixes);
        assertNull(MainApp.getApp().lastKnownLocation);
    }

    @Test
    public void requestEndedBeforeItRunsLeavesTheNextOneWorkingUntilItsFix() throws Exception {
        locations().setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Answers ended = new Answers(), next = new Answers();
        LocationProvider.getLocation(ended, false);
        LocationProvider.destroy();
        // Time for the ended request's thread to run.
        Thread.sleep(200);
        LocationProvider.getLocation(next, false);
        // Waits until the next request has registered a listener, otherwise the simulated fix
        // would reach no one.
        Backend.await(() -> !locations().getLocationUpdateListeners().isEmpty());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.5);
        fix.setLongitude(114.25);
        locations().simulateLocation(fix);
        Backend.await(() -> next.fixes == 1);
        // The request's thread ends with its answer.
        next.thread.join(5000);
        // Gives the thread up to 5 s to finish after delivering the fix; it must not keep running
        // afterwards.
        assertFalse(next.thread.isAlive());
        // A sum of zero means the ended request got neither a fix nor an invalid answer.
        assertEquals(0, ended.fixes + ended.invalid);
    }
}
