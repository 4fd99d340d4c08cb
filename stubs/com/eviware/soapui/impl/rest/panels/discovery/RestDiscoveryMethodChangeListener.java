package com.eviware.soapui.impl.rest.panels.discovery;

import com.eviware.soapui.impl.rest.discovery.RestDiscoveryMethod;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface RestDiscoveryMethodChangeListener {
    void onMethodChange(RestDiscoveryMethod method);
}
