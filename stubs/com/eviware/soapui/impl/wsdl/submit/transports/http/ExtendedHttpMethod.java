package com.eviware.soapui.impl.wsdl.submit.transports.http;

import com.eviware.soapui.impl.wsdl.submit.transports.http.support.metrics.SoapUIMetrics;

/**
 * Stand-in for the host platform, which this tree extends but does not hold.
 * An HTTP method the host's transport sent, with the metrics it took.
 */
public interface ExtendedHttpMethod {
    SoapUIMetrics getMetrics();

    /**
     * Null here unless overridden, unlike the host, where every method names its verb.
     */
    default String getMethod() {
        return null;
    }
}
