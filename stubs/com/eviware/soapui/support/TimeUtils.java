package com.eviware.soapui.support;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class TimeUtils {
    /** How long ago {@code time} was, seen from {@code now}, in words. */
    public static String formatTime(long time, long now) {
        long seconds = Math.max(0, (now - time) / 1000);
        if (seconds < 60) {
            return "just now";
        }
        if (seconds < 3600) {
            return seconds / 60 + " min ago";
        }
        if (seconds < 86400) {
            return seconds / 3600 + " h ago";
        }
        return seconds / 86400 + " days ago";
    }

    /** The time between start and end as hh:mm:ss. */
    public static String formatTimeDuration(long start, long end) {
        long seconds = Math.max(0, (end - start) / 1000);
        return String.format("%02d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
    }

    /** The time between start and end as hh:mm:ss.SSS. */
    public static String formatTimeDurationMillis(long start, long end) {
        long millis = Math.max(0, end - start);
        long seconds = millis / 1000;
        return String.format("%02d:%02d:%02d.%03d", seconds / 3600, (seconds / 60) % 60, seconds % 60, millis % 1000);
    }
}
