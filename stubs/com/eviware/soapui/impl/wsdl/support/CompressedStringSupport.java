package com.eviware.soapui.impl.wsdl.support;

import com.eviware.soapui.config.CompressedStringConfig;
import org.apache.xmlbeans.XmlCursor;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public final class CompressedStringSupport {
    private CompressedStringSupport() {
    }

    public static String getString(CompressedStringConfig config) {
        if (config == null) {
            return null;
        }
        // Plain text only; the host gzips long values and unzips them here.
        try (XmlCursor cursor = config.newCursor()) {
            return cursor.getTextValue();
        }
    }

    public static void setString(CompressedStringConfig config, String value) {
        if (config == null) {
            return;
        }
        try (XmlCursor cursor = config.newCursor()) {
            cursor.setTextValue(value == null ? "" : value);
        }
    }
}
