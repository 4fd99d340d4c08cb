package com.welvitro.ready.util.search;

import java.util.Locale;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: marks the places a
 * search text occurs in a caption or description, as HTML.
 */
public final class SearchUtils {
    private static final String MARK_START = "<b>";
    private static final String MARK_END = "</b>";

    private SearchUtils() {
    }

    /** The caption as HTML with every occurrence of the search text (ignoring case) in bold. */
    public static String markCaption(String caption, String search) {
        return "<html>" + mark(caption, search) + "</html>";
    }

    /**
     * The text cut to at most {@code limit} characters (with "..." when cut), starting a little
     * before the first occurrence of the search text, as HTML with every occurrence in bold.
     */
    public static String cropAndMark(String text, String search, int limit) {
        if (text == null) {
            return "<html></html>";
        }
        int start = 0;
        if (search != null && !search.isEmpty()) {
            int found = text.toLowerCase(Locale.ROOT).indexOf(search.toLowerCase(Locale.ROOT));
            if (found + search.length() > limit) {
                start = Math.max(0, found - limit / 4);
            }
        }
        int end = Math.min(text.length(), start + limit);
        String cropped = text.substring(start, end);
        String prefix = start > 0 ? "..." : "";
        String suffix = end < text.length() ? "..." : "";
        return "<html>" + prefix + mark(cropped, search) + suffix + "</html>";
    }

    private static String mark(String text, String search) {
        if (text == null) {
            return "";
        }
        if (search == null || search.isEmpty()) {
            return escape(text);
        }
        String lower = text.toLowerCase(Locale.ROOT);
        String needle = search.toLowerCase(Locale.ROOT);
        StringBuilder result = new StringBuilder();
        int from = 0;
        int found;
        while ((found = lower.indexOf(needle, from)) >= 0) {
            result.append(escape(text.substring(from, found))).append(MARK_START)
                    .append(escape(text.substring(found, found + needle.length()))).append(MARK_END);
            from = found + needle.length();
        }
        return result.append(escape(text.substring(from))).toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
