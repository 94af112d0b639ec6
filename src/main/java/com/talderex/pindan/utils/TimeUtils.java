package com.talderex.pindan.utils;

import com.talderex.pindan.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /**
     * Server times read as "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-ddTHH:mm:ss" (anything after the
     * seconds is ignored), in the device's time zone.
     */
    private static final String SERVER_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * "Just now" under a minute, then minutes, hours and days ago up to a week, then the date.
     * Text that does not parse is shown as it is.
     */
    public static CharSequence timeString(String createTime) {
        Date date;
        try {
            String time = createTime.replace('T', ' ');
            date = new SimpleDateFormat(SERVER_FORMAT, Locale.US).parse(time.substring(0, Math.min(19, time.length())));
        } catch (ParseException e) {
            return createTime;
        }
        long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
        if (minutes < 1) {
            return Res.getString(R.string.time_just_now);
        } else if (minutes < 60) {
            return Res.getString(R.string.time_minutes_ago, minutes);
        } else if (minutes < 60 * 24) {
            return Res.getString(R.string.time_hours_ago, minutes / 60);
        } else if (minutes < 60 * 24 * 7) {
            return Res.getString(R.string.time_days_ago, minutes / (60 * 24));
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }
}
