package com.welvitro.ready.contentfilter;

import java.util.List;
import java.util.Objects;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: compares contents
 * after every filter has been applied to both.
 */
public final class ContentFilters {
    private ContentFilters() {
    }

    public static boolean stringsEqual(String first, String second, List<ContentFilter> filters) {
        return Objects.equals(apply(first, filters), apply(second, filters));
    }

    public static String apply(String content, List<ContentFilter> filters) {
        if (content == null || filters == null) {
            return content;
        }
        String result = content;
        for (ContentFilter filter : filters) {
            result = filter.filter(result);
        }
        return result;
    }
}
