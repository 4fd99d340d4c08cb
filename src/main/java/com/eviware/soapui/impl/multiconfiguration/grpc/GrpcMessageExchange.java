/*
 * Exposes the gRPC step's last response to assertions as a message exchange. Every getter reads
 * the response that the step's test request holds at the moment of the call, so values change as
 * soon as that response is replaced. With no response, times read as 0 and contents as null.
 */
package com.eviware.soapui.impl.multiconfiguration.grpc;

import com.eviware.soapui.impl.multiconfiguration.ProMultiConfigurationTestStep;
import com.eviware.soapui.impl.wsdl.support.AbstractNonHttpMessageExchange;
import com.eviware.soapui.model.iface.Response;

public class GrpcMessageExchange extends AbstractNonHttpMessageExchange<ProMultiConfigurationTestStep> {

    public GrpcMessageExchange(GrpcStep modelItem) {
        super(modelItem);
    }

    public String getEndpoint() {
        // No endpoint is exposed here; GrpcStep records the endpoint as a result property instead.
        return null;
    }

    @Override
    public Response getResponse() {
        return getModelItem().getTestRequest().getResponse();
    }

    @Override
    public long getTimestamp() {
        return getResponse() == null ? 0 : getResponse().getTimestamp();
    }

    @Override
    public long getTimeTaken() {
        return getResponse() == null ? 0 : getResponse().getTimeTaken();
    }

    public boolean isDiscarded() {
        return false;
    }

    @Override
    public String getRequestContent() {
        // Request content comes from the response object, not from the request, so it stays null
        // until a response exists.
        return getResponse() == null ? null : getResponse().getRequestContent();

    }

    @Override
    public String getResponseContent() {
        return getResponse() == null ? null : getResponse().getContentAsString();
    }

    @Override
    public boolean hasRequest(boolean ignoreEmpty) {
        // hasRequest is always false and hasResponse always true, even while getResponse returns
        // null, so users of the response must still check it for null.
        return false;
    }

    @Override
    public boolean hasResponse() {
        return true;
    }
}
