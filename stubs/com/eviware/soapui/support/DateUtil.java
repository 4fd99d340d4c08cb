package com.eviware.soapui.support;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class DateUtil {
    public static String formatSimple(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

    public static String formatSimpleWithMillis(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(date);
    }

    public static String formatFull(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

    public static String formatExtraFull(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(date);
    }
}
