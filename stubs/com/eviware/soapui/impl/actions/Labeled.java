package com.eviware.soapui.impl.actions;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface Labeled {
    String getLabel();
}
