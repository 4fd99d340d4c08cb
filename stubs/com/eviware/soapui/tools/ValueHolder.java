package com.eviware.soapui.tools;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface ValueHolder {
    String getValue();

    void setValue(String value);
}
