// Stand-in for the AMap (Gaode) location SDK's LocationManagerProxy: hands on to the device's
// android.location.LocationManager. Its "lbs" provider is the best enabled one of gps and network.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

public class LocationManagerProxy {

    private final LocationManager mManager;
    private final Map<AMapLocationListener, LocationListener> mListeners =
            new HashMap<AMapLocationListener, LocationListener>();

    private LocationManagerProxy(Context context) {
        mManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static LocationManagerProxy getInstance(Context context) {
        return new LocationManagerProxy(context);
    }

    public boolean isProviderEnabled(String provider) {
        return mManager.isProviderEnabled(provider);
    }

    public void requestLocationUpdates(String provider, long minTime, float minDistance,
                                       final AMapLocationListener listener) {
        // A "lbs" request becomes the device's GPS provider when that is enabled and otherwise its
        // network provider. The network provider is used without checking that it is enabled.
        // AMap's proxy serves "lbs" from its own network positioning instead.
        if ("lbs".equals(provider)) {
            provider = mManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        }
        final LocationListener forward = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(new AMapLocation(location));
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
                listener.onStatusChanged(provider, status, extras);
            }

            @Override
            public void onProviderEnabled(String provider) {
                listener.onProviderEnabled(provider);
            }

            @Override
            public void onProviderDisabled(String provider) {
                listener.onProviderDisabled(provider);
            }
        };
        mListeners.put(listener, forward);
        mManager.requestLocationUpdates(provider, minTime, minDistance, forward);
        // A fix the device already has is handed on from the caller's Looper, as a first update.
        final Location last = mManager.getLastKnownLocation(provider);
        if (last != null) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    if (mListeners.get(listener) == forward) {
                        forward.onLocationChanged(last);
                    }
                }
            });
        }
    }

    /**
     * Empty body in this stub, so the flag is ignored and GPS use follows only the device's
     * provider settings. AMap's proxy uses this call to allow or bar GPS in its positioning.
     */
    public void setGpsEnable(boolean enable) {
    }

    public void removeUpdates(AMapLocationListener listener) {
        LocationListener forward = mListeners.remove(listener);
        if (forward != null) {
            mManager.removeUpdates(forward);
        }
    }
}
