package com.eviware.soapui.impl.wsdl.submit.transports.http.support.methods;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * Work the transport runs after a request was sent.
 */
public interface IAfterRequestInjection {
    String executeAfterRequest();
}
