package com.eviware.soapui.impl.rest.panels.discovery.base;

import com.eviware.soapui.impl.rest.discovery.DiscoveredRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Filters discovered requests by the "method" and "url" entries of a filter map.
 */
public class DiscoveryFilterBase {
    public static final String METHOD_FILTER = "method";
    public static final String URL_FILTER = "url";

    public List<DiscoveredRequest> filter(List<? extends DiscoveredRequest> discoveredRequests, Map filters) {
        return getFilteredResultsFromList(discoveredRequests, filters);
    }

    protected List<DiscoveredRequest> getFilteredResultsFromList(List<? extends DiscoveredRequest> discoveredRequests, Map filters) {
        Object method = filters == null ? null : filters.get(METHOD_FILTER);
        Object url = filters == null ? null : filters.get(URL_FILTER);
        List<DiscoveredRequest> result = new ArrayList<>();
        for (DiscoveredRequest request : discoveredRequests) {
            if (method != null && !method.toString().isEmpty() && !method.toString().equalsIgnoreCase(request.getMetodName())) {
                continue;
            }
            if (url != null && !url.toString().isEmpty() && (request.getUrl() == null || !request.getUrl().contains(url.toString()))) {
                continue;
            }
            result.add(request);
        }
        return result;
    }
}
