/*
 * Keeps the discovered requests that a set of REST services describes and stores the matching
 * resource on each kept request as its operation. For each request, the services are searched in
 * list order, then each service's resources, then that resource's methods with the same HTTP
 * method name, then the method's representations by status code and content type. The first match
 * wins. Matching changes the input requests through setOperation. A request that already has an
 * operation passes without any checks. Subclasses change the matching by overriding the protected
 * matchers, for example matchesPath.
 */
package com.eviware.soapui.impl.rest.panels.discovery;

import com.eviware.soapui.impl.rest.AbstractRestService;
import com.eviware.soapui.impl.rest.RestMethod;
import com.eviware.soapui.impl.rest.RestRepresentation;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.rest.discovery.DiscoveredRequest;
import com.eviware.soapui.impl.rest.discovery.DiscoveredResponse;
import com.eviware.soapui.support.StringUtils;
import com.welvitro.swagger.SwaggerUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.httpclient.util.URIUtil;

public class FilterAPIByRestDefinition implements FilterAPIByDefinition {

    /**
     * Returns a new list that keeps the input order. The raw service list is expected to hold
     * AbstractRestService items.
     */
    public List<? extends DiscoveredRequest> filterDefinition(List restServices, List<? extends DiscoveredRequest> requests) {
        List filteredRequests = requests.stream()
                .filter(discoveredRequest -> isRequestInDefinition(restServices, discoveredRequest))
                .collect(Collectors.toList());
        return filteredRequests;
    }

    protected boolean isRequestInDefinition(List<AbstractRestService> restServices, DiscoveredRequest request) {
        // An operation set by an earlier run, or by another filter, counts as already matched, so
        // running the filter again keeps the request without searching again.
        if (request.getOperation() != null) {
            return true;
        }
        Optional<AbstractRestService> foundRestService = restServices.stream().filter(restService -> isRequestInDefinition(restService, request)).findFirst();
        return foundRestService.isPresent();
    }

    protected boolean isRequestInDefinition(AbstractRestService restService, DiscoveredRequest request) {
        List<RestResource> resources = restService.getAllResources();
        Optional<RestResource> foundResource = resources.stream().filter(restResource -> matchRequest(restResource, request)).findFirst();
        if (foundResource.isPresent()) {
            // This is a side effect of the match: the first matching resource becomes the
            // request's operation, and later calls then return at the operation check above.
            request.setOperation(foundResource.get());
            return true;
        }
        return false;
    }

    protected boolean matchRequest(RestResource restResource, DiscoveredRequest request) {
        String requestPath = URIUtil.getPath(request.getUrl());
        if (matchesPath(requestPath, restResource.getFullPath()) && matchesMethod(restResource, request)) {
            return true;
        }
        return false;
    }

    protected boolean matchesMethod(RestResource restResource, DiscoveredRequest request) {
        List<RestMethod> restMethods = restResource.getRestMethodList();
        Optional<RestMethod> foundMethod = restMethods.stream().filter(restMethod -> {
            // A method qualifies only when its name agrees by sameText with the request's method
            // and one of its representations fits the response.
            if (StringUtils.sameText(restMethod.getMethod().name(), request.getMetodName()) && matchesResponse(restMethod, request.getResponse())) {
                return true;
            }
            return false;
        }).findFirst();

        return foundMethod.isPresent();
    }

    protected boolean matchesResponse(RestMethod restMethod, DiscoveredResponse response) {
        List<RestRepresentation> representations = Arrays.asList(restMethod.getRepresentations());
        // A method that declares no representations accepts any response.
        if (representations.isEmpty()) {
            return true;
        }
        Optional<RestRepresentation> foundRepresentation = representations.stream().filter(restRepresentation -> {
            if (matchesResponseCode(restRepresentation.getStatus(), response.getStatusLine().getStatusCode()) &&
                    matchesContentType(restRepresentation.getMediaType(), response.getContentTypes())) {
                return true;
            }
            return false;
        }).findFirst();
        return foundRepresentation.isPresent();
    }

    protected boolean matchesContentType(String representationType, List responseTypes) {
        // A null or empty media type accepts anything. Otherwise the test is a substring match:
        // "application/json" matches "application/json; charset=UTF-8". Null entries are skipped,
        // and an empty response type list fails.
        if (StringUtils.isNullOrEmpty(representationType)) {
            return true;
        }
        return responseTypes.stream().filter(responseType -> {
            if (responseType != null && responseType.toString().contains(representationType)) {
                return true;
            }
            return false;
        }).findFirst().isPresent();
    }

    protected boolean matchesResponseCode(List representationStatusCodes, int responseStatusCode) {
        // An empty status list accepts any code. Otherwise the int is boxed and compared with
        // equals, so a list [200, 201] matches a 201 response.
        if (representationStatusCodes.isEmpty()) {
            return true;
        }
        return representationStatusCodes.stream().filter(statusCode -> statusCode.equals(responseStatusCode)).findFirst().isPresent();
    }

    protected boolean matchesPath(String discoveredRequestPath, String definitionRequestPath) {
        return SwaggerUtils.matchesPath(discoveredRequestPath, definitionRequestPath);
    }
}
