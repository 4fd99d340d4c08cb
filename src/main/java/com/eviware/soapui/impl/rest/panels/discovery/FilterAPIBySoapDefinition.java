/*
 * Keeps only the discovered requests that carry an exchange and copies each exchange's operation
 * onto its request. Requests without an exchange are dropped.
 */
package com.eviware.soapui.impl.rest.panels.discovery;

import com.eviware.soapui.impl.rest.discovery.DiscoveredRequest;

import java.util.List;
import java.util.stream.Collectors;

public class FilterAPIBySoapDefinition implements FilterAPIByDefinition {

    public List<? extends DiscoveredRequest> filterDefinition(List ifaces, List<? extends DiscoveredRequest> requests) {
        return requests.stream().filter(request -> {
            if (request.getExchange() != null) {
                request.setOperation(request.getExchange().getOperation());
                return true;
            }
            return false;
        }).collect(Collectors.toList());
    }
}
