package com.eviware.soapui.support.xml;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * An xpath split into its namespace declarations, element steps and an optional attribute.
 */
public class XPathData {
    private final Map<String, String> namespaces;
    private final List<String> steps;
    private final String attributeName;
    private final boolean absolute;
    private boolean selectText;

    public XPathData(Map<String, String> namespaces, List<String> steps, String attributeName, boolean absolute) {
        this.namespaces = new LinkedHashMap<>(namespaces);
        this.steps = new ArrayList<>(steps);
        this.attributeName = attributeName;
        this.absolute = absolute;
    }

    public boolean isAttribute() {
        return attributeName != null;
    }

    public String getAttributeName() {
        return attributeName;
    }

    public Map<String, String> getNamespaces() {
        return namespaces;
    }

    public List<String> getPathComponents() {
        return steps;
    }

    public boolean isSelectText() {
        return selectText;
    }

    public void setSelectText(boolean selectText) {
        this.selectText = selectText;
    }

    public String getNamespaceDeclarations() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : namespaces.entrySet()) {
            sb.append("declare namespace ").append(e.getValue()).append("='").append(e.getKey()).append("';\n");
        }
        return sb.toString();
    }

    public String getPath() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < steps.size(); i++) {
            if (i > 0 || absolute) {
                sb.append('/');
            }
            sb.append(steps.get(i));
        }
        if (attributeName != null) {
            sb.append("/@").append(attributeName);
        } else if (selectText) {
            sb.append("/text()");
        }
        return sb.toString();
    }

    public String getXPath() {
        return getNamespaceDeclarations() + getPath();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof XPathData other && getXPath().equals(other.getXPath());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getXPath());
    }

    @Override
    public String toString() {
        return getXPath();
    }
}
