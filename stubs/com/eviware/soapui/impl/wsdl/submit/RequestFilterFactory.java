package com.eviware.soapui.impl.wsdl.submit;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Makes a request filter for the transport of one protocol.
 */
public interface RequestFilterFactory {
    String getProtocol();

    RequestFilter createRequestFilter();
}
