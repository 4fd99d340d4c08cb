package com.eviware.soapui.tools;

import java.util.regex.Pattern;

/**
 * Stand-in for the host platform, which this tree extends but does not hold: strips property
 * expansions (${...}) from a text.
 */
public final class PropertyExpansionRemover {
    private static final Pattern EXPANSION = Pattern.compile("\\$\\{[^}]*\\}");

    private PropertyExpansionRemover() {
    }

    public static String removeExpansions(String text) {
        return text == null ? null : EXPANSION.matcher(text).replaceAll("");
    }
}
