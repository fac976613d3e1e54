package com.king.studio.trollgame.ultis;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateUtils {
    private static final String PATTERN_TIME = "yyyy-MM-dd HH:mm:ss";

    /**
     * Formats the calendar's time with the pattern, e.g. "yyyy-MM-dd HH:mm:ss" gives
     * "2017-05-01 13:45:00".
     */
    public static String formatDate(Calendar calendar, Locale locale, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, locale);
        format.setTimeZone(calendar.getTimeZone());
        return format.format(calendar.getTime());
    }

    /**
     * Reads a "yyyy-MM-dd HH:mm:ss" time (Locale.US) as saved under KEY_PRE_TIME_LIVE_PLAYER. A
     * text that does not parse is logged and gives the current time.
     */
    public static Calendar parseDateString(String dateString) {
        Calendar calendar = Calendar.getInstance(Locale.US);
        try {
            calendar.setTime(new SimpleDateFormat(PATTERN_TIME, Locale.US).parse(dateString));
        } catch (Exception e) {
            GKIMLog.l(Log.WARN, "parseDateString: " + dateString + " " + e);
        }
        return calendar;
    }
}
