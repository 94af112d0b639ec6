// Stand-in for the maker's analytics client (com.talderex.amonsul, not in the tree): logs each call.
package com.talderex.amonsul;

import android.content.Context;
import android.util.Log;

public class MobileStat {

    private static final String TAG = "MobileStat";

    public static void onEvent(Context context, String eventId, String value) {
        Log.d(TAG, "event " + eventId + " = " + value);
    }

    public static void onBindLocation(double latitude, double longitude) {
        Log.d(TAG, "location " + latitude + "," + longitude);
    }
}
