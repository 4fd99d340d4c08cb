/*
 * Narrows the discovered requests to those matching the API definitions under the "definition"
 * filter key, then applies the base class's remaining filters to what is left. The nested Factory
 * chooses a definition filter from the first interface's type and caches one instance per kind in
 * static fields shared by every caller. When the key is null, definition filtering is skipped and
 * all requests reach the base filters.
 */
package com.eviware.soapui.impl.rest.panels.discovery;

import com.eviware.soapui.impl.rest.RestServiceEx;
import com.eviware.soapui.impl.rest.discovery.DiscoveredRequest;
import com.eviware.soapui.impl.rest.panels.discovery.base.DiscoveryFilterBase;
import com.eviware.soapui.model.iface.Interface;
import com.eviware.soapui.support.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DiscoveryFilterAPI extends DiscoveryFilterBase {

    @Override
    protected List<DiscoveredRequest> getFilteredResultsFromList(List<? extends DiscoveredRequest> discoveredRequests, Map filters) {
        List<Interface> ifaces = (List<Interface>) filters.get("definition");

        List<DiscoveredRequest> foundRequests = new ArrayList<>();
        if (ifaces != null && !ifaces.isEmpty()) {
            foundRequests.addAll(filterByDefinition(discoveredRequests, ifaces));
        }
        return super.getFilteredResultsFromList(ifaces == null ? discoveredRequests : foundRequests, filters);
    }

    /**
     * Only the first interface's type picks the filter, but the whole list is passed to it. When
     * the factory knows no filter for that type, the requests are returned unfiltered.
     */
    private List<? extends DiscoveredRequest> filterByDefinition(List<? extends DiscoveredRequest> requests, List<Interface> ifaces) {
        FilterAPIByDefinition filterAPIByDefinition = Factory.build(ifaces.get(0));
        if (filterAPIByDefinition == null) {
            return requests;
        }
        return filterAPIByDefinition.filterDefinition(ifaces, requests);
    }


    /**
     * Filters are created lazily on first request and then reused; the REST filter instance is
     * shared between "rest" and non-OpenAPI "rest_ex" interfaces.
     */
    public static class Factory {

        private static FilterAPIByDefinition filterByRESTDefinition;
        private static FilterAPIByOpenAPIDefinition filterAPIByOpenAPIDefinition;
        private static FilterAPIByDefinition filterBySOAPDefinition;

        public static FilterAPIByDefinition build(Interface iface) {
            switch (iface.getInterfaceType()) {
                case "wsdl":
                    if (filterBySOAPDefinition == null) {
                        filterBySOAPDefinition = new FilterAPIBySoapDefinition();
                    }
                    return filterBySOAPDefinition;
                case "rest":
                    if (filterByRESTDefinition == null) {
                        filterByRESTDefinition = new FilterAPIByRestDefinition();
                    }
                    return filterByRESTDefinition;
                case "rest_ex":
                    // A "rest_ex" interface is assumed to be a RestServiceEx so its definition
                    // type can be read.
                    String definitionType = ((RestServiceEx) iface).getDefinitionType();
                    // Only this exact definition type string selects the OpenAPI filter. Every
                    // other "rest_ex" definition falls through to the REST filter.
                    if (StringUtils.sameString(definitionType, "https://swagger.io/openapiv3/specification")) {
                        if (filterAPIByOpenAPIDefinition == null) {
                            filterAPIByOpenAPIDefinition = new FilterAPIByOpenAPIDefinition();
                        }
                        return filterAPIByOpenAPIDefinition;
                    } else {
                        if (filterByRESTDefinition == null) {
                            filterByRESTDefinition = new FilterAPIByRestDefinition();
                        }
                        return filterByRESTDefinition;
                    }
                // Any other interface type yields null, which filterByDefinition treats as "do not
                // filter".
                default:
                    return null;
            }
        }

    }
}
