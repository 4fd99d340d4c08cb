package com.eviware.soapui.impl.wsdl.monitor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The content types a monitor records, as patterns such as "text/xml" or "*&#47;*".
 */
public class ContentTypes {
    private final List<String> patterns;

    private ContentTypes(List<String> patterns) {
        this.patterns = patterns;
    }

    /** Parses a comma separated list of content type patterns. */
    public static ContentTypes of(String contentTypes) {
        List<String> patterns = new ArrayList<>();
        if (contentTypes != null) {
            for (String part : contentTypes.split(",")) {
                if (!part.trim().isEmpty()) {
                    patterns.add(part.trim().toLowerCase());
                }
            }
        }
        return new ContentTypes(patterns);
    }

    public List<String> getPatterns() {
        return Collections.unmodifiableList(patterns);
    }

    public boolean matches(String contentType) {
        if (contentType == null) {
            return false;
        }
        String type = contentType.split(";")[0].trim().toLowerCase();
        for (String pattern : patterns) {
            if (pattern.equals("*/*") || pattern.equals(type)) {
                return true;
            }
            if (pattern.endsWith("/*") && type.startsWith(pattern.substring(0, pattern.length() - 1))) {
                return true;
            }
        }
        return false;
    }

    @Override
    public String toString() {
        return String.join(",", patterns);
    }
}
