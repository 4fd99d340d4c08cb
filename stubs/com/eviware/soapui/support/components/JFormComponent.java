package com.eviware.soapui.support.components;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface JFormComponent {
    void setValue(String value);

    String getValue();
}
