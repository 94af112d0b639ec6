/*
 * Runs one shared location request at a time through the AMap location proxy and passes its result
 * to every callback that joined while it ran. getLocation, under the class lock, either adds a
 * callback to the running LocationThread or checks the providers and starts a new thread. That
 * thread prepares its own Looper, requests updates and posts a timeout on sTimeoutHandler. A
 * non-null fix or the timeout stops updates, clears isLocating, quits the Looper and notifies the
 * callbacks. The constructor must run first, since the static methods read sLocationManager.
 */
package com.talderex.pindan.provider;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.talderex.amonsul.MobileStat;

import java.util.ArrayList;
import java.util.List;

import natalya.log.NLog;

public class LocationProvider {

    private static final long MIN_TIME = 1000; // ms
    /**
     * 20 000 ms, so a request that gets no fix gives up after 20 seconds and reports
     * onCurrentInvalid.
     */
    private static final long GPS_TIMEOUT = 1000 * 20;

    private static LocationManagerProxy sLocationManager;
    private static LocationThread sLocationThread;
    private static Handler sTimeoutHandler;
    /**
     * Decides whether getLocation joins the running thread or starts a new one; getLocation reads
     * it under the class lock.
     */
    private static boolean isLocating;

    static {
        // A Handler built with no Looper argument binds to the thread that first loads this class,
        // so the timeout runnable runs on that thread.
        sTimeoutHandler = new Handler();
        isLocating = false;
    }

    /**
     * Stores the proxy in shared static state; until this runs, both provider checks return false
     * and getLocation reports invalid.
     */
    public LocationProvider(Context context) {
        sLocationThread = null;
        sLocationManager = LocationManagerProxy.getInstance(context);
    }

    /**
     * Returns true when the callback joined or started a request, and false after calling
     * onCurrentInvalid when the needed provider is off. With isOnlyGPS the gps provider must be
     * enabled; otherwise gps or network is enough. A null callback is accepted but never
     * registered or notified.
     */
    public synchronized static boolean getLocation(LocationCallback locationCallback, boolean isOnlyGPS) {
        if (isLocating) {
            sLocationThread.addLocationCallback(locationCallback);
        } else {
            if (isOnlyGPS) {
                if (!isGPSEnabled()) {
                    if (locationCallback != null) {
                        locationCallback.onCurrentInvalid();
                    }
                    return false;
                }
            } else if (!isGPSEnabled() && !isAGPSEnabled()) {
                if (locationCallback != null) {
                    locationCallback.onCurrentInvalid();
                }
                return false;
            }
            sLocationThread = new LocationThread(GPS_TIMEOUT);
            sLocationThread.addLocationCallback(locationCallback);
            sLocationThread.start();
            // Set before the thread runs, so a call right after this one joins it.
            isLocating = true;
        }
        return true;
    }

    public synchronized static void destroy() {
        if (sLocationThread != null) {
            sLocationThread.destroy();
            sLocationThread = null;
        }
    }

    public static boolean isGPSEnabled() {
        return sLocationManager != null && sLocationManager.isProviderEnabled("gps");
    }

    public static boolean isAGPSEnabled() {
        return sLocationManager != null && sLocationManager.isProviderEnabled("network");
    }

    /**
     * Owns one request: its Looper, the callbacks waiting on it and the timeout runnable. Its
     * callback list becomes null after destroy, which run() checks before starting.
     */
    private static class LocationThread extends Thread implements AMapLocationListener {
        private Looper looper;
        private List<LocationCallback> locationCallbacks;
        private long timeout;

        public LocationThread(long timeout) {
            locationCallbacks = new ArrayList<LocationCallback>();
            this.timeout = timeout;
        }

        public void addLocationCallback(LocationCallback locationCallback) {
            if (locationCallback != null) {
                this.locationCallbacks.add(locationCallback);
            }
        }

        /**
         * Runs the request on its own Looper so the AMap listener callbacks have a thread to
         * arrive on. The loop runs until a fix, the timeout or destroy quits it.
         */
        @Override
        public void run() {
            if (sLocationManager != null) {
                // Held while the request starts, so destroy waits for it or comes before it.
                synchronized (LocationProvider.class) {
                    // destroy came before this thread ran: nothing is started.
                    if (locationCallbacks == null) {
                        return;
                    }
                    // Clears isLocating and unregisters any updates left for this listener; looper
                    // is still null here, so nothing is quit yet.
                    removeListeners();

                    Looper.prepare();
                    looper = Looper.myLooper();
                    // Set again after removeListeners cleared it, so later callers join this request.
                    isLocating = true;
                    try {
                        sLocationManager.requestLocationUpdates("lbs", MIN_TIME, 10, this);
                        sLocationManager.setGpsEnable(true);
                    } catch (Throwable t) {
                        // Lets the next getLocation start a fresh request.
                        removeListeners();
                        if (locationCallbacks != null) {
                            for (LocationCallback callback : locationCallbacks) {
                                callback.onCurrentInvalid();
                            }
                        }
                        return;
                    }
                    // Started only after the request succeeded, so a failed start leaves no
                    // timeout pending.
                    startTimer();
                }

                Looper.loop();
            }
        }

        /**
         * Reentrant when called from run(), which already holds the same lock. Also reached from
         * the timeout, a fix and destroy.
         */
        private void removeListeners() {
            // Under getLocation's lock, so no callback joins once the flag is cleared.
            synchronized (LocationProvider.class) {
                if (sLocationManager != null) {
                    isLocating = false;
                    try {
                        sLocationManager.removeUpdates(this);
                    } catch (Throwable t) {
                    }
                }
                // Ends run() once the request is over.
                if (looper != null) {
                    looper.quit();
                }
            }
        }

        /**
         * Runs on sTimeoutHandler's thread once the timeout passes: stops the request, then tells
         * each waiting callback that no location came.
         */
        private Runnable timeoutRunnable = new Runnable() {

            @Override
            public void run() {
                NLog.d("current time" , "end ==== " + System.currentTimeMillis());
                removeListeners();
                for (LocationCallback locationCallback : locationCallbacks) {
                    if (locationCallback != null) {
                        locationCallback.onCurrentInvalid();
                    }
                }
            }
        };

        private void startTimer() {
            NLog.d("current time" , "start ==== " + System.currentTimeMillis());
            sTimeoutHandler.postDelayed(timeoutRunnable, timeout);
        }

        /**
         * Cancels the timeout and stops updates, then nulls the callback list, which also makes a
         * run() that has not started yet return without requesting.
         */
        public void destroy() {
            sTimeoutHandler.removeCallbacks(timeoutRunnable);
            removeListeners();
            locationCallbacks.clear();
            locationCallbacks = null;
            if (looper != null) {
                looper.quit();
                looper = null;
            }
        }

        @Override
        public void onLocationChanged(Location location) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        /**
         * A null location is ignored and the timeout stays pending. A non-null one cancels the
         * timeout first, so it cannot also report invalid, then stops updates and hands the fix to
         * each callback.
         */
        @Override
        public void onLocationChanged(AMapLocation location) {
            NLog.d("current time" , "succeed ==== " + System.currentTimeMillis());
            if(location != null){
                sTimeoutHandler.removeCallbacks(timeoutRunnable);
                removeListeners();

                MobileStat.onBindLocation(location.getLatitude(), location.getLongitude());
                NLog.d("latitude == Method.GET==", location.getLatitude() + "");
                NLog.d("longitude == Method.GET==", location.getLongitude() + "");
                for (LocationCallback locationCallback : locationCallbacks) {
                    if (locationCallback != null) {
                        locationCallback.onReceiveLocation(location);
                    }
                }
            }
        }
    }

    public interface LocationCallback {
        void onReceiveLocation(Location location);

        void onCurrentInvalid();
    }
}
