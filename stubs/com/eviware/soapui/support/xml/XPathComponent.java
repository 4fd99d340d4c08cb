package com.eviware.soapui.support.xml;

import com.eviware.soapui.support.types.StringToStringMap;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * One name token of an xpath: "prefix:local(...)" split into prefix, namespace (looked up in the
 * prefix map), local name and the trailing braces.
 */
public class XPathComponent {
    private final String prefix;
    private final String localName;
    private final String namespace;
    private final String braces;

    public XPathComponent(String token, StringToStringMap prefixMap) {
        String name = token;
        int braceIx = name.indexOf('(');
        if (braceIx >= 0) {
            braces = name.substring(braceIx);
            name = name.substring(0, braceIx);
        } else {
            braces = "";
        }
        int colonIx = name.indexOf(':');
        if (colonIx >= 0) {
            prefix = name.substring(0, colonIx);
            localName = name.substring(colonIx + 1);
        } else {
            prefix = null;
            localName = name;
        }
        namespace = prefix == null || prefixMap == null ? null : prefixMap.get(prefix);
    }

    public String getPrefix() {
        return prefix;
    }

    public String getLocalName() {
        return localName;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getBraces() {
        return braces;
    }

    @Override
    public String toString() {
        return (prefix == null ? "" : prefix + ":") + localName + braces;
    }
}
