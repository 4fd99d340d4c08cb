package com.eviware.soapui.model.security;

/**
 * Stand-in for the host platform, which this tree extends but does not hold. One parameter a
 * security scan mutates: a step property, an optional path into its value and a label.
 */
public class SecurityCheckedParameter {
    private String label;
    private String name;
    private String xpath;
    private boolean checked = true;

    public SecurityCheckedParameter(String label, String name, String xpath) {
        this.label = label;
        this.name = name;
        this.xpath = xpath;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getXpath() {
        return xpath;
    }

    public void setXpath(String xpath) {
        this.xpath = xpath;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
