/*
 * Calls Fragment.setUserVisibleHint only on API 15 or newer, the level its TargetApi names; on
 * older devices the call is skipped.
 */
package com.talderex.pindan.utils;

import android.annotation.TargetApi;
import android.app.Fragment;
import android.os.Build;

public class CompatUtils {
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    public static void setUserVisibleHint(Fragment fragment, boolean isVisibleToUser) {
        if (DeviceUtils.getAndroidSDKVersion() > Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            fragment.setUserVisibleHint(isVisibleToUser);
        }
    }
}
