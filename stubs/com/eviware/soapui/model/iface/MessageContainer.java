package com.eviware.soapui.model.iface;

import com.eviware.soapui.support.types.StringToStringMap;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface MessageContainer {
    StringToStringMap getProperties();

    long getTimeTaken();

    long getTimestamp();
}
