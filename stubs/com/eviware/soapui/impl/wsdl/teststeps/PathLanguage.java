package com.eviware.soapui.impl.wsdl.teststeps;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * The path language of a property transfer or an assertion: XPath, XQuery or JsonPath.
 */
public enum PathLanguage {
    XPATH("XPath"), XQUERY("XQuery"), JSONPATH("JSONPath");

    private final String displayName;

    PathLanguage(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayName() {
        return displayName;
    }

    /** JsonPath for content that looks like JSON, XPath otherwise. */
    public static PathLanguage forContent(String content) {
        if (content == null) {
            return XPATH;
        }
        String trimmed = content.trim();
        return trimmed.startsWith("{") || trimmed.startsWith("[") ? JSONPATH : XPATH;
    }
}
