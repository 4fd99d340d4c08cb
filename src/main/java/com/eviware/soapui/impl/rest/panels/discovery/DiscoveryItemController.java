/*
 * Contract for a discovery item that registers and unregisters discovered-request listeners and
 * releases its resources through cleanUp.
 */
package com.eviware.soapui.impl.rest.panels.discovery;

import com.eviware.soapui.impl.wsdl.panels.monitor.DiscoveredRequestListener;

public interface DiscoveryItemController {
    void addDiscoveredRequestListener(DiscoveredRequestListener listener);

    void removeDiscoveredRequestListener(DiscoveredRequestListener listener);

    void cleanUp();
}
