package com.eviware.soapui.model.propertyexpansion;

import java.util.ArrayList;
import java.util.List;

import com.eviware.soapui.model.ModelItem;
import com.eviware.soapui.model.propertyexpansion.resolvers.ContextPropertyResolver;
import com.eviware.soapui.model.propertyexpansion.resolvers.GlobalPropertyResolver;
import com.eviware.soapui.model.propertyexpansion.resolvers.ModelItemPropertyResolver;
import com.eviware.soapui.model.propertyexpansion.resolvers.PropertyResolver;
import com.eviware.soapui.support.types.StringToStringMap;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public class PropertyExpander {
    private static final int MAX_DEPTH = 16;
    private static final List<PropertyResolver> defaultResolvers = new ArrayList<>();
    private static PropertyExpander defaultExpander;

    private final List<PropertyResolver> resolvers = new ArrayList<>();

    static {
        defaultResolvers.add(new ModelItemPropertyResolver());
        defaultResolvers.add(new ContextPropertyResolver());
        defaultResolvers.add(new GlobalPropertyResolver());
    }

    public PropertyExpander(boolean addDefaultResolvers) {
        if (addDefaultResolvers) {
            resolvers.addAll(defaultResolvers);
        }
    }

    public static synchronized PropertyExpander getDefaultExpander() {
        if (defaultExpander == null) {
            defaultExpander = new PropertyExpander(true);
        }
        return defaultExpander;
    }

    public static synchronized void addDefaultResolver(PropertyResolver resolver) {
        defaultResolvers.add(resolver);
        if (defaultExpander != null) {
            defaultExpander.addResolver(resolver);
        }
    }

    public void addResolver(PropertyResolver resolver) {
        resolvers.add(resolver);
    }

    public static String expandProperties(String content) {
        return getDefaultExpander().expand(new DefaultPropertyExpansionContext(null), content, false);
    }

    public static String expandProperties(PropertyExpansionContext context, String content) {
        return getDefaultExpander().expand(context, content, false);
    }

    public static String expandProperties(PropertyExpansionContext context, String content, boolean entitize) {
        return getDefaultExpander().expand(context, content, entitize);
    }

    public static String expandProperties(ModelItem modelItem, String content) {
        return getDefaultExpander().expand(new DefaultPropertyExpansionContext(modelItem), content, false);
    }

    /**
     * Expansions recorded while debugging a test case; this stand-in records none.
     */
    public static StringToStringMap getDebuggingExpandedProperties(String testCaseId) {
        return null;
    }

    public static void setDebuggingMode(String testCaseId, boolean debugging) {
    }

    public static void clearDebuggingExpandedProperties(String testCaseId) {
    }

    public String expand(PropertyExpansionContext context, String content) {
        return expand(context, content, false);
    }

    /** Expands in the scope of the given item (its project, suite, case and own properties). */
    public String expand(ModelItem contextModelItem, String content) {
        return expand(new DefaultPropertyExpansionContext(contextModelItem), content, false);
    }

    public String expand(PropertyExpansionContext context, String content, boolean entitize) {
        return expand(context, content, entitize, 0);
    }

    private String expand(PropertyExpansionContext context, String content, boolean entitize, int depth) {
        if (content == null || content.indexOf("${") < 0 || depth > MAX_DEPTH) {
            return content;
        }
        StringBuilder result = new StringBuilder();
        int last = 0;
        int start = content.indexOf("${");
        while (start >= 0) {
            result.append(content, last, start);
            int end = findEnd(content, start + 2);
            if (end < 0) {
                last = start;
                break;
            }
            String name = content.substring(start + 2, end);
            if (name.contains("${")) {
                name = expand(context, name, false, depth + 1);
            }
            String value = resolve(context, name);
            if (value != null && value.contains("${")) {
                value = expand(context, value, false, depth + 1);
            }
            if (value != null) {
                result.append(entitize ? entitize(value) : value);
            }
            last = end + 1;
            start = content.indexOf("${", last);
        }
        result.append(content.substring(last));
        return result.toString();
    }

    /**
     * A name starting with "=" resolves to null here, so the whole ${=...} expression expands to
     * empty text, unlike SoapUI, which evaluates it as a Groovy script.
     */
    private String resolve(PropertyExpansionContext context, String name) {
        if (name.startsWith("=")) {
            // script expressions need a script engine the stand-in does not have
            return null;
        }
        for (PropertyResolver resolver : new ArrayList<>(resolvers)) {
            String value = resolver.resolveProperty(context, name, false);
            if (value != null) {
                return value;
            }
        }
        return null;
    }

    private static int findEnd(String content, int from) {
        int level = 0;
        for (int i = from; i < content.length(); i++) {
            char c = content.charAt(i);
            if (c == '$' && i + 1 < content.length() && content.charAt(i + 1) == '{') {
                level++;
                i++;
            } else if (c == '}') {
                if (level == 0) {
                    return i;
                }
                level--;
            }
        }
        return -1;
    }

    private static String entitize(String value) {
        return value.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
