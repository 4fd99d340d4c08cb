package com.eviware.soapui.support.xml;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Wraps a built xpath between a prefix and a suffix, e.g. "count( " ... ")".
 */
public class DefaultXPathModifier implements XmlUtils.XPathModifier {
    private final String prefix;
    private final String suffix;

    public DefaultXPathModifier(String prefix, String suffix) {
        this.prefix = prefix;
        this.suffix = suffix;
    }

    public String modify(String path) {
        return prefix + path + suffix;
    }
}
