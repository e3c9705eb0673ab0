/*
 * Converts server timestamps to display text. parseUTC reads the date and time as UTC, format
 * renders the parsed instant with a pattern in the device's default locale and time zone, and the
 * public helpers choose the patterns. matchIsToday compares calendar days in the device's time
 * zone, and formatDuration is plain arithmetic on seconds.
 */
package io.velbetia.gamechanger.utils;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates from the servers are ISO-8601 in UTC ("2026-08-01T14:00:00Z"); they are shown in the
 * device's time zone. A date that does not parse is shown as it came.
 */
public class DateUtil {

    static Date parseUTC(String date) {
        if (date == null) {
            return null;
        }
        // Anything after the seconds, such as a trailing "Z" or fractional seconds, is ignored,
        // because parse(String) only needs a matching prefix.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    private static String format(String date, String pattern) {
        Date parsed = parseUTC(date);
        // A null input becomes an empty string.
        return parsed == null ? (date == null ? "" : date)
                : new SimpleDateFormat(pattern, Locale.getDefault()).format(parsed);
    }

    /** True when the kick-off falls on today's date. */
    public static boolean matchIsToday(Context context, String kickOffUTC) {
        Date kickOff = parseUTC(kickOffUTC);
        if (kickOff == null) {
            return false;
        }
        // Both calendars use the device's default time zone, so a late-evening UTC kick-off can
        // fall on the next local day.
        Calendar match = Calendar.getInstance();
        match.setTime(kickOff);
        Calendar today = Calendar.getInstance();
        return match.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                && match.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
    }

    /** Seconds as "m:ss", or "h:mm:ss" from an hour. */
    public static String formatDuration(int seconds) {
        int hours = seconds / 3600;
        int minutes = seconds % 3600 / 60;
        // Example: 3725 seconds gives 1 hour, 2 minutes and 5 seconds, so "1:02:05"; 125 seconds
        // gives "2:05".
        return hours > 0
                ? String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds % 60)
                : String.format(Locale.US, "%d:%02d", minutes, seconds % 60);
    }

    public static String formatVideoDate(Context context, String releaseFrom) {
        return format(releaseFrom, "d MMM yyyy");
    }

    public static String formatVideoDateTime(Context context, String startDate) {
        // The time part follows the device's 12-hour or 24-hour setting.
        return format(startDate, DateFormat.is24HourFormat(context) ? "EEE d MMM, HH:mm" : "EEE d MMM, h:mm a");
    }

    public static String formatNewsDate(String publishedDateTime) {
        return format(publishedDateTime, "d MMM yyyy");
    }
}
