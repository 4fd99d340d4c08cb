package com.welvitro.ready.util;

import java.util.Locale;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: XML helpers.
 */
public final class BasicXmlUtils {
    private BasicXmlUtils() {
    }

    /** Whether the content type names XML, such as text/xml, application/soap+xml or application/atom+xml. */
    public static boolean seemsToBeXmlContentType(String contentType) {
        return contentType != null && contentType.toLowerCase(Locale.ROOT).contains("xml");
    }
}
