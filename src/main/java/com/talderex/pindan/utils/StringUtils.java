package com.talderex.pindan.utils;

import android.content.Context;

import com.talderex.pindan.R;

public class StringUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence str) {
        return str != null && str.length() > 0;
    }

    /**
     * Cuts str to maxLen characters and marks the cut with an ellipsis. Null stays null.
     */
    public static String truncateString(String str, int maxLen) {
        if (str == null || str.length() <= maxLen) {
            return str;
        }
        return str.substring(0, maxLen) + "…";
    }

    /**
     * The price line of a shared story, e.g. "拼单价：￥12.5".
     */
    public static String addStoryPrice(Context context, float price) {
        return context.getString(R.string.share_story_price, Utils.ceiling(price, 1));
    }
}
