package com.eviware.soapui.support;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.eviware.soapui.model.propertyexpansion.PropertyExpansionContext;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Helpers handed to scripts as "groovyUtils".
 */
public class GroovyUtils {
    private static final Pattern LINE = Pattern.compile("line:? (\\d+)|:(\\d+)\\)?$");

    protected final PropertyExpansionContext context;

    public GroovyUtils(PropertyExpansionContext context) {
        this.context = context;
    }

    public PropertyExpansionContext getContext() {
        return context;
    }

    /** The line number a script error message names, or null. */
    public static String extractErrorLineNumber(Throwable error) {
        for (Throwable t = error; t != null; t = t.getCause()) {
            String message = t.getMessage();
            if (message != null) {
                Matcher matcher = LINE.matcher(message);
                if (matcher.find()) {
                    return matcher.group(1) != null ? matcher.group(1) : matcher.group(2);
                }
            }
        }
        return null;
    }
}
