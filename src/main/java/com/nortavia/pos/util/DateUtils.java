package com.nortavia.pos.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Local-time day boundaries and the date formats the screens and receipts use. */
public final class DateUtils {

    private DateUtils() {}

    /** e.g. "16 Dec 2026, 05:09 PM" */
    public static String receipt(long epochMs) {
        return new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.US).format(new Date(epochMs));
    }

    /** e.g. "Wednesday, 16 December" */
    public static String header(long epochMs) {
        return new SimpleDateFormat("EEEE, d MMMM", Locale.US).format(new Date(epochMs));
    }

    public static long startOfToday() {
        return dayStart(Calendar.getInstance()).getTimeInMillis();
    }

    public static long endOfToday() {
        Calendar c = dayStart(Calendar.getInstance());
        c.add(Calendar.DAY_OF_MONTH, 1);
        return c.getTimeInMillis() - 1;
    }

    public static long startOfWeek() {
        Calendar c = dayStart(Calendar.getInstance());
        c.set(Calendar.DAY_OF_WEEK, c.getFirstDayOfWeek());
        if (c.getTimeInMillis() > System.currentTimeMillis()) c.add(Calendar.WEEK_OF_YEAR, -1);
        return c.getTimeInMillis();
    }

    public static long startOfMonth() {
        Calendar c = dayStart(Calendar.getInstance());
        c.set(Calendar.DAY_OF_MONTH, 1);
        return c.getTimeInMillis();
    }

    public static long oneMonthAgo() {
        Calendar c = dayStart(Calendar.getInstance());
        c.add(Calendar.MONTH, -1);
        return c.getTimeInMillis();
    }

    private static Calendar dayStart(Calendar c) {
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }
}
