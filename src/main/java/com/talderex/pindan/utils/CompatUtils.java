package com.talderex.pindan.utils;

import android.annotation.TargetApi;
import android.app.Fragment;

public class CompatUtils {
    @TargetApi(15)
    public static void setUserVisibleHint(Fragment fragment, boolean isVisibleToUser) {
        // Below API 15 the call is skipped and the hint stays unset. @TargetApi only silences the
        // lint check.
        if (DeviceUtils.getAndroidSDKVersion() > 14) {
            fragment.setUserVisibleHint(isVisibleToUser);
        }
    }
}
