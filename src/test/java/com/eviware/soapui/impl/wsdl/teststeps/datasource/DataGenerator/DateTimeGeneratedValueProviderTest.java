/*
 * Checks how the date-time generator prints hours 0 and 12. It sets the minimum and maximum to the
 * same instant, so the only value the provider can return is that instant, formatted in the chosen
 * setting.
 */
package com.eviware.soapui.impl.wsdl.teststeps.datasource.DataGenerator;

import org.junit.jupiter.api.Test;

import java.util.Calendar;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Generated times in the hour after midnight and after noon, in the 24-hour and the AM/PM formats. */
class DateTimeGeneratedValueProviderTest {

    @Test
    void midnightAndNoonHoursPrintAsZeroAndTwelve() {
        // With format2, hour 0 must print as 00. For format1 only the prefix is checked, because
        // its output goes on past the minutes, in the AM/PM form named by the class comment.
        assertEquals("00:30", valueAt(0, DateSetting.format2));
        String noon = valueAt(12, DateSetting.format1);
        assertTrue(noon.startsWith("12:30"), noon);
    }

    private static String valueAt(int hour, DateSetting format) {
        Calendar time = DateTimeGeneratedValueProvider.initializeDateTime(2020, Calendar.JANUARY, 12, hour, 30, 0);
        // The millisecond is cleared so the instant carries no leftover part. Min and max then get
        // this same object, which pins the range to one value.
        time.set(Calendar.MILLISECOND, 0);
        DateTimeProperties properties = new DateTimeProperties();
        properties.setSequent(false);
        properties.setFormat(format);
        properties.setMinDate(time);
        properties.setMaxDate(time);
        return new DateTimeGeneratedValueProvider(properties).getValue();
    }
}
