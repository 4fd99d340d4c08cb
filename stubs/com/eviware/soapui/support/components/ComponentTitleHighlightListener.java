package com.eviware.soapui.support.components;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface ComponentTitleHighlightListener {
    void setHighlighted(boolean highlighted);
}
