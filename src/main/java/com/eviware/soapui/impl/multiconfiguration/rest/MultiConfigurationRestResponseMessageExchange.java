/*
 * Message exchange for a REST multi-configuration test step, built around one HttpResponse that
 * may be null and can be swapped later through setResponse. Each accessor reads the current
 * response and falls back when it is absent: -1 for the status code, 0 for the timestamp and time
 * taken, fresh empty header maps, and null or empty strings for content. The request content
 * instead falls back to the step's own message content. The resource and the operation both come
 * from the step, so they don't depend on the response.
 */
package com.eviware.soapui.impl.multiconfiguration.rest;

import com.eviware.soapui.impl.rest.RestRequestInterface;
import com.eviware.soapui.impl.rest.RestResource;
import com.eviware.soapui.impl.wsdl.submit.AbstractRestMessageExchange;
import com.eviware.soapui.impl.wsdl.submit.transports.http.HttpResponse;
import com.eviware.soapui.impl.wsdl.teststeps.common.MetadataUtils;
import com.eviware.soapui.model.iface.Attachment;
import com.eviware.soapui.model.iface.Operation;
import com.eviware.soapui.model.iface.Response;
import com.eviware.soapui.support.types.StringToStringsMap;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class MultiConfigurationRestResponseMessageExchange
        extends AbstractRestMessageExchange<RestMultiConfigurationTestStep> {

    private static final Logger log = LogManager.getLogger(MultiConfigurationRestResponseMessageExchange.class);
    /**
     * Status code reported while no response is set.
     */
    private static final int INVALID_STATUS_CODE = -1;
    /**
     * May be null, and may be replaced at any time; nothing is cached, so each accessor sees the
     * latest value.
     */
    private HttpResponse response;

    public MultiConfigurationRestResponseMessageExchange(HttpResponse response,
                                                         RestMultiConfigurationTestStep modelItem) {
        super(modelItem);
        this.response = response;
    }

    public void setResponse(HttpResponse response) {
        this.response = response;
    }

    /**
     * The step's getOperation supplies the REST resource; getOperation below returns this same
     * object.
     */
    public RestResource getResource() {
        return getModelItem().getOperation();
    }

    public RestRequestInterface getRestRequest() {
        return null;
    }

    public int getResponseStatusCode() {
        return response == null ? INVALID_STATUS_CODE : response.getStatusCode();
    }

    public String getResponseContentType() {
        return response == null ? null : response.getContentType();
    }

    @Override
    public Operation getOperation() {
        return getResource();
    }

    public String getEndpoint() {
        return response == null ? null : response.getURL().toString();
    }

    @Override
    public StringToStringsMap getRequestHeaders() {
        // A new empty map is returned without a response, so callers can iterate headers without a
        // null check.
        return response == null ? new StringToStringsMap() : response.getRequestHeaders();
    }

    @Override
    public StringToStringsMap getResponseHeaders() {
        return response == null ? new StringToStringsMap() : response.getResponseHeaders();
    }

    @Override
    public Attachment[] getRequestAttachments() {
        // Request attachments are always an empty array, whether or not a response is set.
        return new Attachment[0];
    }

    @Override
    public Attachment[] getResponseAttachments() {
        // Unlike the request attachments, this gives null, not an empty array, when no response is
        // set.
        return response == null ? null : response.getAttachments();
    }

    @Override
    public Response getResponse() {
        return response;
    }

    @Override
    public long getTimestamp() {
        return response == null ? 0 : response.getTimestamp();
    }

    @Override
    public long getTimeTaken() {
        return response == null ? 0 : response.getTimeTaken();
    }

    public boolean isDiscarded() {
        return false;
    }

    public String getRawRequestContent() {
        // Without a response this gives an empty string. getRequestContent instead falls back to
        // the step's message content.
        return response == null ? "" : response.getRequestContent();
    }

    @Override
    public String getRequestContent() {
        // without a response, fall back to the step's message content
        return response == null ? getModelItem().getMessageContent() : response.getRequestContent();
    }

    @Override
    public String getResponseContent() {
        return response == null ? null : response.getContentAsString();
    }

    /**
     * Gives the same result as getResponseContent.
     */
    public String getResponseContentAsString() {
        return response == null ? null : response.getContentAsString();
    }

    public String getRawResponse() {
        if (response == null) {
            return null;
        }

        try {
            // Decodes the bytes with the platform default charset. Any exception while reading is
            // logged as a warning and the method then returns null.
            return new String(response.getRawResponseData());
        } catch (Exception e) {
            log.warn(e);
        }

        return null;
    }

    @Override
    public String getResponseContentAsXml() {
        return response == null ? null : response.getContentAsXml();
    }

    @Override
    public String getResponseMetadata() {
        if (response == null) {
            return null;
        }
        // Builds assertable metadata from the response headers and status code together.
        return MetadataUtils.createAssertableMetadata(response.getResponseHeaders(), response.getStatusCode());
    }
}
