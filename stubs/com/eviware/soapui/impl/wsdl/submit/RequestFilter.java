package com.eviware.soapui.impl.wsdl.submit;

import com.eviware.soapui.model.iface.Request;
import com.eviware.soapui.model.iface.SubmitContext;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Works on a request before a transport sends it and after the response came.
 */
public interface RequestFilter {
    default void filterRequest(SubmitContext context, Request request) {
    }

    default void afterRequest(SubmitContext context, Request request) {
    }
}
