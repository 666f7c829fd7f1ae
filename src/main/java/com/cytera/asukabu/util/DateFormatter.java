/*
 * Parses server date strings in a few fixed patterns and formats them for display, including a
 * relative elapsed-time label. Patterns use the Japan locale and the device's default time zone.
 * The millis parsers return 0 on a parse error, so the calendar and format helpers built on them
 * fall back to the epoch instead of failing.
 */
package com.cytera.asukabu.util;

import android.content.Context;

import com.cytera.asukabu.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class DateFormatter {

    /**
     * Null input is not caught here: parse throws NullPointerException, unlike parseDate.
     */
    public static long parseDateTimeMillis(String src) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.JAPAN);
        try {
            return sdf.parse(src).getTime();
        } catch (ParseException ex) {
            Timber.e(ex, "Parse server date error %s", src);
            return 0;
        }
    }

    /**
     * Falls back to the current time on a parse error or null input, where the other parsers
     * return 0.
     */
    public static Date parseDate(String src, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.JAPAN);
        try {
            return sdf.parse(src);
        } catch (ParseException | NullPointerException ex) {
            Timber.e(ex, "Parse server date error %s", src);
            return new Date();
        }
    }

    public static long parseDateMillis(String src) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.JAPAN);
        try {
            return sdf.parse(src).getTime();
        } catch (ParseException ex) {
            Timber.e(ex, "Parse server date error %s", src);
            return 0;
        }
    }

    public static long parseDateTimeSecondsMillis(String src) {
        // A single H accepts one- or two-digit hours, so both "9:05:00" and "21:05:00" parse.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd H:mm:ss", Locale.JAPAN);
        try {
            return sdf.parse(src).getTime();
        } catch (ParseException ex) {
            Timber.e(ex, "Parse server date error %s", src);
            return 0;
        }
    }


    public static String formatNow(String pattern) {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.JAPAN);
        return sdf.format(calendar.getTime());
    }

    public static Calendar toCalendarFromDateTime(String src) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(parseDateTimeMillis(src));
        return calendar;
    }

    public static Calendar toCalendarFromDate(String src) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(parseDateMillis(src));
        return calendar;
    }

    public static String formatDefault(String src) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(parseDateMillis(src));
        SimpleDateFormat sdf = new SimpleDateFormat("", Locale.JAPAN);
        return sdf.format(calendar.getTime());
    }

    /**
     * Reads a value with seconds and drops them. Null or empty input gives ""; unparseable text
     * gives the epoch time.
     */
    public static String formatDateTime(String src) {
        if (src != null && !src.isEmpty()) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(parseDateTimeSecondsMillis(src));

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.JAPAN);
            return sdf.format(calendar.getTime());
        } else {
            return "";
        }
    }

    public static String formatDateSlash(String src) {
        if (src != null && !src.isEmpty()) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(parseDateMillis(src));

            // The month is unpadded and the day padded, so month 3 day 5 prints as year/3/05.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/M/dd", Locale.JAPAN);
            return sdf.format(calendar.getTime());
        } else {
            return "";
        }
    }

    /**
     * Both values are read with the minute pattern. The hours value is the truncated total, so the
     * branch is chosen on whole hours.
     */
    public static String formatElapsedTime(Context context, String oldCreatedAt, String newCreatedAt) {
        final Calendar oldDate = toCalendarFromDateTime(oldCreatedAt);
        final Calendar newDate = toCalendarFromDateTime(newCreatedAt);

        long durationInMillis = newDate.getTimeInMillis() - oldDate.getTimeInMillis();

        long days = TimeUnit.MILLISECONDS.toDays(durationInMillis);
        long hours = TimeUnit.MILLISECONDS.toHours(durationInMillis);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(durationInMillis);
        String elapsedTime = "";
        // For example, 30 hours gives a 1-day label and exactly 72 hours gives "3" with the day
        // unit. 73 hours shows the date of the older value. Exactly 24 hours falls to the hours
        // branch as "24".
        if (hours > 72) {
            // Parsing with the date-only pattern reads just the leading date part of the date-time
            // text.
            elapsedTime = DateFormatter.formatDateSlash(oldCreatedAt);
        } else if (hours > 24) { // > 1 day
            elapsedTime = days + context.getString(R.string.unit_time_day);
        } else if (hours > 0) { // > 1 hour
            elapsedTime = hours + context.getString(R.string.unit_time_hours);
        } else if (hours == 0) { // < 1 hour
            // Anything under a minute still shows 1. A negative duration of an hour or more
            // matches no branch and returns "".
            elapsedTime = (minutes > 0 ? minutes : "1") + context.getString(R.string.unit_time_minutes);
        }
        return elapsedTime;
    }

}
