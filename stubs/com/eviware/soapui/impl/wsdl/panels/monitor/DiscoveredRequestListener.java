package com.eviware.soapui.impl.wsdl.panels.monitor;

import com.eviware.soapui.impl.rest.discovery.DiscoveredRequest;
import com.eviware.soapui.impl.rest.discovery.ModelBuilder;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 */
public interface DiscoveredRequestListener {
    void requestDiscovered(DiscoveredRequest discoveredRequest, ModelBuilder modelBuilder);

    void recordingDone(ModelBuilder modelBuilder);
}
