/*
 * Supplies the inspector panels for discovered requests and responses. Request inspectors are
 * built from the request alone. Response inspectors also receive the shared event bus returned by
 * EventBus.getEventBus().
 */
package com.eviware.soapui.impl.rest.panels.discovery;

import com.eviware.soapui.impl.rest.discovery.DiscoveredRequest;
import com.eviware.soapui.impl.rest.discovery.DiscoveredResponse;
import com.eviware.soapui.impl.rest.panels.discovery.base.DiscoveredRequestInspector;
import com.eviware.soapui.impl.rest.panels.discovery.base.DiscoveredResponseInspector;
import com.welvitro.ready.core.EventBus;

public class DiscoveryInspectorFactoryImpl implements DiscoveryInspectorFactory {

    @Override
    public DiscoveredRequestInspector createDiscoveredRequestInspector(DiscoveredRequest discoveredRequest) {
        return new DiscoveredRequestInspector(discoveredRequest);
    }

    @Override
    public DiscoveredResponseInspector createDiscoveredResponseInspector(DiscoveredResponse discoveredResponse) {
        // Only the response inspector gets the event bus, so that inspector can take part in
        // application-wide events while the request inspector stays self-contained.
        return new DiscoveredResponseInspector(discoveredResponse, EventBus.getEventBus());
    }
}
