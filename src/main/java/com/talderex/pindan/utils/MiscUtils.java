package com.talderex.pindan.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Build;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MiscUtils {

    /**
     * An http(s) link, up to the first character that cannot be part of a URL (a space or a
     * Chinese character, for instance).
     */
    private static final Pattern URL_PATTERN = Pattern.compile("https?://[A-Za-z0-9\\-._~:/?#\\[\\]@!$&'()*+,;=%]+");

    /**
     * A null activity (one already collected) shows nothing.
     */
    public static void showAlert(Activity activity, String message) {
        if (activity == null) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /**
     * A short notice across the top of the screen, in the given text and background colours.
     */
    public static void showInfo(Activity activity, String text, int textColorRes, int bgColorRes) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextColor(Res.getColor(textColorRes));
        view.setBackgroundColor(Res.getColor(bgColorRes));
        view.setGravity(Gravity.CENTER);
        int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);

        Toast toast = new Toast(activity);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
        toast.show();
    }

    /**
     * The first http(s) link in text, or null when there is none.
     */
    public static String getUrl(String text) {
        Matcher matcher = URL_PATTERN.matcher(text);
        return matcher.find() ? matcher.group() : null;
    }

    public static boolean isIceCreamSandwich() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }
}
