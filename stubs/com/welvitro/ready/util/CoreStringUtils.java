package com.welvitro.ready.util;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: string helpers.
 */
public final class CoreStringUtils {
    private CoreStringUtils() {
    }

    /** The text with line breaks, tabs and other control characters written as escapes, fit for one log line. */
    public static String escapeString(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder result = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            switch (c) {
                case '\n' -> result.append("\\n");
                case '\r' -> result.append("\\r");
                case '\t' -> result.append("\\t");
                default -> {
                    if (Character.isISOControl(c)) {
                        result.append(String.format("\\u%04x", (int) c));
                    } else {
                        result.append(c);
                    }
                }
            }
        }
        return result.toString();
    }
}
