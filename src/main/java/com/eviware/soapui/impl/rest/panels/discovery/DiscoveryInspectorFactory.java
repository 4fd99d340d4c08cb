/*
 * Creates the inspector components for one discovered request and one discovered response.
 * DiscoveryFilterItemAPI passes it to its base class and to DiscoveryRequestResponseFilterBase.
 */
package com.eviware.soapui.impl.rest.panels.discovery;

import com.eviware.soapui.impl.rest.discovery.DiscoveredRequest;
import com.eviware.soapui.impl.rest.discovery.DiscoveredResponse;
import com.eviware.soapui.impl.rest.panels.discovery.base.DiscoveredRequestInspector;
import com.eviware.soapui.impl.rest.panels.discovery.base.DiscoveredResponseInspector;

public interface DiscoveryInspectorFactory {
    DiscoveredRequestInspector createDiscoveredRequestInspector(DiscoveredRequest item);

    DiscoveredResponseInspector createDiscoveredResponseInspector(DiscoveredResponse item);
}
