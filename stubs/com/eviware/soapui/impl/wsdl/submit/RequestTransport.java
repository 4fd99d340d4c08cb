package com.eviware.soapui.impl.wsdl.submit;

import com.eviware.soapui.model.iface.Request;
import com.eviware.soapui.model.iface.Response;
import com.eviware.soapui.model.iface.SubmitContext;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Sends a request of one protocol through its filters.
 */
public interface RequestTransport {
    /**
     * In this stub the filter is dropped unless a transport overrides this, unlike SoapUI, where
     * each transport must implement it.
     */
    default void addRequestFilter(RequestFilter filter) {
    }

    default void removeRequestFilter(RequestFilter filter) {
    }

    void abortRequest(SubmitContext submitContext);

    Response sendRequest(SubmitContext submitContext, Request request) throws Exception;
}
