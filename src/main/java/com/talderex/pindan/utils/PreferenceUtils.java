/*
 * Keeps the last-used payment method, pasted link, pick-up location, device id and a pending
 * story-creation link, each under its own key. Every getter returns null (false for the flag)
 * until its setter has run.
 */
package com.talderex.pindan.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.talderex.pindan.MainApp;

/**
 * Last-used values, kept in the app's default shared preferences.
 */
public class PreferenceUtils {
    private static final String KEY_LAST_PAYMENT_METHOD = "last_payment_method";
    private static final String KEY_LAST_URL_IN_PASTE_BIN = "last_url_in_paste_bin";
    private static final String KEY_LAST_PICK_UP_LOCATION = "last_pick_up_location";
    private static final String KEY_CREATE_STORY_URL_FLAG = "create_story_url_flag";
    private static final String KEY_CREATE_STORY_URL = "create_story_url";
    private static final String KEY_LAST_DEVICE_ID = "last_device_id";

    private static SharedPreferences prefs() {
        // Looked up from the application context on each call, so no activity is held.
        return PreferenceManager.getDefaultSharedPreferences(MainApp.getApp());
    }

    private static String getString(String key) {
        return prefs().getString(key, null);
    }

    private static void putString(String key, String value) {
        // apply writes to disk in the background, but a later get on the same preferences already
        // sees the new value; a null value removes the key.
        prefs().edit().putString(key, value).apply();
    }

    public static String getLastPaymentMethod() {
        return getString(KEY_LAST_PAYMENT_METHOD);
    }

    public static void setLastPaymentMethod(String method) {
        putString(KEY_LAST_PAYMENT_METHOD, method);
    }

    public static String getLastUrlInPasteBin() {
        return getString(KEY_LAST_URL_IN_PASTE_BIN);
    }

    public static void setLastUrlInPasteBin(String url) {
        putString(KEY_LAST_URL_IN_PASTE_BIN, url);
    }

    public static String getLastPickUpLocation() {
        return getString(KEY_LAST_PICK_UP_LOCATION);
    }

    public static void setLastPickUpLocation(String location) {
        putString(KEY_LAST_PICK_UP_LOCATION, location);
    }

    public static boolean getCreateStoryUrlFlag() {
        // IntentUtils.goPhoneNumberByAnonym passes this on at sign-in; it is false when never set.
        return prefs().getBoolean(KEY_CREATE_STORY_URL_FLAG, false);
    }

    public static void setCreateStoryUrlFlag(boolean flag) {
        // Stored apart from the link itself, so clearing the flag leaves the stored link in place.
        prefs().edit().putBoolean(KEY_CREATE_STORY_URL_FLAG, flag).apply();
    }

    public static String getCreateStoryUrl() {
        return getString(KEY_CREATE_STORY_URL);
    }

    public static void setCreateStoryUrl(String url) {
        putString(KEY_CREATE_STORY_URL, url);
    }

    public static String getLastDeviceId() {
        return getString(KEY_LAST_DEVICE_ID);
    }

    public static void setLastDeviceId(String deviceId) {
        putString(KEY_LAST_DEVICE_ID, deviceId);
    }
}
