/*
 * Contract that narrows a list of discovered requests to those a given API definition covers.
 */
package com.eviware.soapui.impl.rest.panels.discovery;

import com.eviware.soapui.impl.rest.discovery.DiscoveredRequest;

import java.util.List;

public interface FilterAPIByDefinition {

    List<? extends DiscoveredRequest> filterDefinition(List restServices, List<? extends DiscoveredRequest> requests);
}
