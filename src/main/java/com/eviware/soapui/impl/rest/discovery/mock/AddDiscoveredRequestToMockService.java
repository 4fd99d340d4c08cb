/*
 * Turns one captured request and response into a mock response inside either a REST or a SOAP mock
 * service. On the REST path it finds or creates the mock action for the request's URL path and
 * HTTP method, adds a newly named response, then copies body, filtered headers and status code
 * from the recorded response. On the SOAP path it works from the recorded monitor exchange: it
 * reuses or creates the mock operation for the exchange's operation and copies the response
 * content and attachments. The class keeps no state, so its public methods can be called in any
 * order and on the same service repeatedly.
 */
package com.eviware.soapui.impl.rest.discovery.mock;

import com.eviware.soapui.impl.rest.discovery.DiscoveredRequest;
import com.eviware.soapui.impl.rest.discovery.DiscoveredResponse;
import com.eviware.soapui.impl.rest.mock.RestMockAction;
import com.eviware.soapui.impl.rest.mock.RestMockResponse;
import com.eviware.soapui.impl.rest.mock.RestMockService;
import com.eviware.soapui.impl.wsdl.WsdlOperation;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockOperation;
import com.eviware.soapui.impl.wsdl.mock.WsdlMockResponse;
import com.eviware.soapui.impl.wsdl.monitor.WsdlMonitorMessageExchange;
import com.eviware.soapui.model.iface.Attachment;
import com.eviware.soapui.ready.virt.wsdl.WsdlMockServicePro;
import com.eviware.soapui.support.ModelItemNamer;
import com.eviware.soapui.support.types.StringToStringsMap;
import com.eviware.soapui.tools.PropertyExpansionRemover;
import com.welvitro.servicev.AddRestRequestToMockServiceAction;

import jakarta.mail.internet.ContentType;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

/**
 * Adds REST request as mock response to mock service.
 */
public class AddDiscoveredRequestToMockService {

    /**
     * Adds recorded request to rest mock service.
     *
     * @param restRequest     Recorded request
     * @param restMockService Target mock service to add recorded request response into.
     * @throws MalformedURLException When recorded requests url is malformed.
     */
    public void addRestRequestToMockService(DiscoveredRequest restRequest, RestMockService restMockService) throws MalformedURLException {
        RestMockAction matchedOperation = restMockService.findOrCreateNewOperation(
                new URL(restRequest.getUrl()).getPath(), restRequest.getRequestMethod(), null);
        // The name is derived from the base "Response" and the operation's existing responses, so
        // repeated recordings of one action each get their own response entry.
        String responseName = ModelItemNamer.createName("Response", matchedOperation.getMockResponses());
        RestMockResponse mockResponse = matchedOperation.addNewMockResponse(responseName);
        // A request captured without a response still gets an empty mock response under the
        // action. Content, headers and status are copied only when one exists, and the private
        // helpers below rely on this check to see a non-null response.
        if (restRequest.getResponse() != null) {
            copyResponseContent(restRequest, mockResponse);
            copyHeaders(restRequest, mockResponse);
            mockResponse.setResponseHttpStatus(restRequest.getResponse().getStatusLine().getStatusCode());
        }
    }


    /**
     * Adds recorded request to soap mock service.
     *
     * @param restRequest     Recorded request
     * @param wsdlMockService Target mock service to add recorded request response into.
     * @throws MalformedURLException When recorded requests url is malformed.
     */
    public void addSoapRequestToMockService(DiscoveredRequest restRequest, WsdlMockServicePro wsdlMockService) throws MalformedURLException {

        // ProxyAdapter stores the exchange only when it resolved to an operation. A request
        // without one adds nothing to the SOAP service and returns quietly.
        WsdlMonitorMessageExchange exchange = restRequest.getExchange();
        if (exchange == null) {
            return;
        }

        WsdlOperation operation = exchange.getOperation();
        if (operation == null) {
            return;
        }

        // Reusing an existing mock operation lets several recordings of the same operation collect
        // their responses under one mock operation instead of duplicating it.
        WsdlMockOperation mockOperation = wsdlMockService.getMockOperation(operation);
        if (mockOperation == null) {
            mockOperation = wsdlMockService.addNewMockOperation(operation);
        }

        String responseName = ModelItemNamer.createName("Response", mockOperation.getMockResponses());
        WsdlMockResponse mockResponse = mockOperation.addNewMockResponse(responseName, false);

        mockResponse.setResponseContent(exchange.getResponseContent());

        // The exchange's response attachments are copied one by one. A null array adds none.
        Attachment[] requestAttachments = exchange.getResponseAttachments();
        if (requestAttachments != null) {
            for (Attachment attachment : requestAttachments) {
                mockResponse.addAttachment(attachment);
            }
        }
    }

    /**
     * Each name in HEADERS_TO_IGNORE is removed whatever its letter case before the map is stored.
     * A response with no header map leaves the mock response's headers unchanged.
     */
    private void copyHeaders(DiscoveredRequest restRequest, RestMockResponse restMockResponse) {
        StringToStringsMap responseHeaders = restRequest.getResponse().getHeaders();
        if (responseHeaders == null) {
            return;
        }
        for (String responseHeaderToIgnore : AddRestRequestToMockServiceAction.HEADERS_TO_IGNORE) {
            responseHeaders.removeIgnoreCase(responseHeaderToIgnore);
        }
        restMockResponse.setResponseHeaders(responseHeaders);
    }

    /**
     * Only called after the caller has checked that the recorded response is non-null. When raw
     * content exists it is stored as it was and the body is ignored. Otherwise the text body is
     * used, and it goes through PropertyExpansionRemover.removeExpansions only when the owning
     * mock service has response property expansion turned on. A response without content sets
     * neither the content type nor a body.
     */
    private void copyResponseContent(DiscoveredRequest restRequest, RestMockResponse restMockResponse) {
        DiscoveredResponse response = restRequest.getResponse();
        if (!response.hasContent()) {
            return;
        }
        List<ContentType> contentTypes = response.getContentTypes();
        if (!contentTypes.isEmpty()) {
            // currently keeping only the main content type
            restMockResponse.setContentType(contentTypes.get(0).toString());
        }
        if (response.getRawContent() != null) {
            // copy the unprocessed content as it was
            restMockResponse.setRawContent(response.getRawContent());
        } else {
            String body = response.getBody();
            if (body != null) {
                if (restMockResponse.getMockOperation().getMockService().isResponsePropertyExpansion()) {
                    body = PropertyExpansionRemover.removeExpansions(body);
                }
                restMockResponse.setResponseContent(body);
            }
        }
    }
}
