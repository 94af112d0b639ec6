/*
 * Each call reads from MainApp.getApp().getResources() in the app's current configuration; an
 * unknown id makes Resources throw NotFoundException.
 */
package com.talderex.pindan.utils;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

import com.talderex.pindan.MainApp;

/**
 * Resource lookups through the application context, for code that holds no Context.
 */
public class Res {

    public static String getString(int resId) {
        return MainApp.getApp().getResources().getString(resId);
    }

    public static String getString(int resId, Object... formatArgs) {
        // formatArgs fill the string's format specifiers as String.format does: "%1$s arrived"
        // with "Tea" gives "Tea arrived".
        return MainApp.getApp().getResources().getString(resId, formatArgs);
    }

    public static int getColor(int resId) {
        return MainApp.getApp().getResources().getColor(resId);
    }

    public static ColorStateList getColorStateList(int resId) {
        return MainApp.getApp().getResources().getColorStateList(resId);
    }

    public static Drawable getDrawable(int resId) {
        return MainApp.getApp().getResources().getDrawable(resId);
    }

    public static int getInteger(int resId) {
        return MainApp.getApp().getResources().getInteger(resId);
    }
}
